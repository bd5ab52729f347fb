// Stand-in for the Minecraft server (not rebuilt): loads the plug-in, keeps blocks and players, runs ticks.
package host;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class Host {
    public static final List<Player> online = new ArrayList<>();
    public static final List<String> events = new ArrayList<>();
    public static final Map<Task, Long> tasks = new LinkedHashMap<>();
    private static long tick;

    public static void reset() {
        online.clear();
        events.clear();
        tasks.clear();
    }

    public static void event(String line) {
        System.out.println(line);
        events.add(line);
    }

    // As a server does: plugin.yml names the main class, whose data folder is plugins/<name>.
    public static void load(File pluginsFolder) throws Exception {
        Map<String, String> description = new Yaml().load(Host.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.init(new File(pluginsFolder, description.get("name")));
        plugin.onEnable();
    }

    // A delay of 0 runs on the next tick, as on a server; a period of 0 runs once.
    public static BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, period);
        tasks.put(task, tick + Math.max(1, delay));
        return task;
    }

    public static void tick(int count) {
        for (int i = 0; i < count; i++) {
            tick++;
            // Time moves only when tick is called; tasks then run in the order they were first
            // scheduled.
            for (Task task : new ArrayList<>(tasks.keySet())) {
                if (!Long.valueOf(tick).equals(tasks.get(task))) continue;
                if (task.period > 0) tasks.put(task, tick + task.period);
                else tasks.remove(task);
                task.runnable.run();
            }
        }
    }

    private record Task(Runnable runnable, long period) implements BukkitTask {
        public void cancel() { tasks.remove(this); }
    }

    public static class StubWorld implements World {
        public final Map<List<Integer>, Material> blocks = new HashMap<>();

        public void set(int x, int y, int z, Material type) {
            if (type.isAir()) blocks.remove(List.of(x, y, z));
            else blocks.put(List.of(x, y, z), type);
        }

        public Block getBlockAt(int x, int y, int z) { return new StubBlock(this, x, y, z); }

        public Block getHighestBlockAt(Location location) {
            // Any type but air stops the scan, even passable ones such as SHORT_GRASS, while
            // Bukkit documents this as the highest impassable block.
            Block block = location.clone().add(0, 319 - location.getY(), 0).getBlock();
            while (block.getType().isAir() && block.getY() > -64) block = block.getRelative(BlockFace.DOWN);
            return block;
        }

        public List<Player> getPlayers() {
            return online.stream().filter(p -> p.getLocation().getWorld() == this).toList();
        }
    }

    private record StubBlock(StubWorld world, int x, int y, int z) implements Block {
        public Material getType() { return world.blocks.getOrDefault(List.of(x, y, z), Material.AIR); }

        public void setType(Material type) { world.set(x, y, z, type); }

        public Block getRelative(BlockFace face) { return new StubBlock(world, x, y + face.modY, z); }

        public int getY() { return y; }

        public Location getLocation() { return new Location(world, x, y, z, 0, 0); }
    }

    public static class StubEntity implements Entity {
        private Location location;
        public boolean silent, glowing;

        public StubEntity(Location location) { this.location = location; }

        public Location getLocation() { return location.clone(); }

        public boolean teleport(Location location) {
            this.location = location.clone();
            return true;
        }

        public void setSilent(boolean silent) { this.silent = silent; }

        public void setGlowing(boolean glowing) { this.glowing = glowing; }
    }

    public static class StubPlayer extends StubEntity implements Player {
        private final String name;

        public StubPlayer(String name, Location location) {
            super(location);
            this.name = name;
            // Making a player puts it online at once; a server adds players only when they join.
            online.add(this);
        }

        public boolean isOnline() { return online.contains(this); }

        public void kickPlayer(String message) {
            online.remove(this);
            event("kick " + name + ": " + message);
        }

        public void playSound(Location location, Sound sound, float volume, float pitch) {
            // Only records an event line; no sound is played.
            event("sound " + name + ": " + sound + " at " + location + ", volume " + volume + ", pitch " + pitch);
        }
    }
}
