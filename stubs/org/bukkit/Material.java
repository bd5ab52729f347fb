// Stand-in for Bukkit's Material.
package org.bukkit;

public enum Material {
    AIR(false), STONE(true), DIRT(true), GRASS_BLOCK(true), MYCELIUM(true), OAK_LOG(true),
    OAK_LEAVES(true), WATER(false), SHORT_GRASS(false), SUNFLOWER(false);

    private final boolean solid;

    Material(boolean solid) { this.solid = solid; }

    public boolean isAir() { return this == AIR; }

    public boolean isSolid() { return solid; }
}
