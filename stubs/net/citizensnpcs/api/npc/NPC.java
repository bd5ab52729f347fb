// Stand-in for Citizens' NPC.
package net.citizensnpcs.api.npc;

import net.citizensnpcs.api.trait.Trait;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public interface NPC {
    enum Metadata { NAMEPLATE_VISIBLE }

    void setName(String name);

    MetadataStore data();

    void setProtected(boolean isProtected);

    <T extends Trait> T getOrAddTrait(Class<T> trait);

    boolean isSpawned();

    boolean spawn(Location location);

    Entity getEntity();

    boolean despawn();
}
