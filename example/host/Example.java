// The start command: a small world, a player, the plug-in, ticks until it appears, a walk to it, ticks on.
package host;

import java.io.File;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import org.bukkit.Location;
import org.bukkit.Material;

public final class Example {
    /**
     * count reads this same world, so it also includes blocks the plug-in adds or removes.
     */
    private static final Host.StubWorld world = new Host.StubWorld();

    public static void main(String[] args) throws Exception {
        // An 81 × 81 floor from -40 to 40 on x and z, with grass at y 64, so players stand at 65.
        for (int x = -40; x <= 40; x++) {
            for (int z = -40; z <= 40; z++) {
                world.set(x, 63, z, Material.DIRT);
                world.set(x, 64, z, Material.GRASS_BLOCK);
                // Trees 18 apart, off the player's line.
                boolean tree = Math.abs(Math.floorMod(x, 18) - 9) <= 2 && Math.abs(Math.floorMod(z, 18) - 9) <= 2;
                for (int y = 67; y <= 69 && tree; y++) world.set(x, y, z, Material.OAK_LEAVES);
                // Logs go only where x and z are both multiples of 9 inside a patch, which gives
                // one 4-high trunk at each patch centre, such as (9, 9); -9 % 9 is 0 too.
                for (int y = 65; y <= 68 && x % 9 == 0 && z % 9 == 0 && tree; y++) world.set(x, y, z, Material.OAK_LOG);
            }
        }
        Host.StubPlayer player = new Host.StubPlayer("Steve", new Location(world, 0.5, 65, 0.5, -90, 0));
        Host.load(new File("plugins"));
        NPC npc = CitizensAPI.created.get(0);
        count("before");
        // The million-tick cap ends the wait if the NPC never appears.
        for (int i = 0; i < 1_000_000 && !npc.isSpawned(); i++) Host.tick(1);
        count("during");
        while (npc.isSpawned()) {
            // 0.2 blocks a tick, about walking speed.
            Location at = player.getLocation();
            // getLocation gives a copy, so add changes only at, and the player moves only through
            // teleport; the loop ends once the plug-in despawns the NPC.
            player.teleport(at.add(npc.getEntity().getLocation().toVector().subtract(at.toVector()).normalize().multiply(0.2)));
            Host.tick(1);
        }
        // 400 more ticks let tasks scheduled later run before the last count.
        Host.tick(400);
        count("after");
    }

    private static void count(String when) {
        // Air is never stored, so it never shows up; the TreeMap lists types in enum order.
        System.out.println(when + ": " + world.blocks.values().stream()
            .collect(Collectors.groupingBy(type -> type, TreeMap::new, Collectors.counting())));
    }
}
