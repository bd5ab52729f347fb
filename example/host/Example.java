// The start command's example, doing the server's part only: grass over dirt with a few trees, one player
// facing open ground, the plug-in loaded through plugin.yml, ticks until the first appearance, then the
// player walks toward the figure until it vanishes, and ticks on past the kick and the restore.
package host;

import java.io.File;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import org.bukkit.Location;
import org.bukkit.Material;

public final class Example {
    public static void main(String[] args) throws Exception {
        Host.StubWorld world = new Host.StubWorld();
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                for (int y = 60; y <= 64; y++) world.set(x, y, z, y < 64 ? Material.DIRT : Material.GRASS_BLOCK);
                // Trees every 18 blocks, off the line the player faces: leaves from 67 to 69 round a trunk.
                int tx = Math.floorMod(x, 18) - 9, tz = Math.floorMod(z, 18) - 9;
                for (int y = 65; y <= 69 && Math.abs(tx) <= 2 && Math.abs(tz) <= 2; y++) {
                    if (tx == 0 && tz == 0 && y <= 68) world.set(x, y, z, Material.OAK_LOG);
                    else if (y >= 67) world.set(x, y, z, Material.OAK_LEAVES);
                }
            }
        }
        Host.StubPlayer player = new Host.StubPlayer("Steve", new Location(world, 0.5, 65, 0.5, -90, 0));
        Host.load(new File("plugins"));
        NPC npc = CitizensAPI.created.get(0);
        count("before", world);
        int ticks = 0;
        for (; !npc.isSpawned() && ticks < 1_000_000; ticks++) Host.tick(1);
        System.out.println(npc.isSpawned() ? "appeared after " + ticks + " ticks" : "no appearance in " + ticks + " ticks");
        count("during", world);
        for (int step = 0; npc.isSpawned() && step < 1000; step++) {
            // 0.2 blocks a tick is about walking speed.
            Location at = player.getLocation();
            player.teleport(at.add(npc.getEntity().getLocation().toVector().subtract(at.toVector()).normalize().multiply(0.2)));
            Host.tick(1);
        }
        System.out.println("player at " + player.getLocation() + ", online: " + player.isOnline());
        Host.tick(400);
        count("after", world);
    }

    private static void count(String when, Host.StubWorld world) {
        System.out.println(when + ": leaves " + count(world, Material.OAK_LEAVES) + ", logs "
            + count(world, Material.OAK_LOG) + ", mycelium " + count(world, Material.MYCELIUM));
    }

    private static long count(Host.StubWorld world, Material type) {
        return world.blocks.values().stream().filter(type::equals).count();
    }
}
