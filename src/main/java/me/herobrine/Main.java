/*
 * Runs a timed scare event on a Minecraft server. On enable it builds one protected, nameless
 * player-shaped Citizens NPC and schedules a repeating roll; when the roll succeeds and the NPC is
 * absent, it picks a random online player and places the NPC ahead of or behind them. Before
 * spawning, it strips leaves, turns some grass or dirt to mycelium and raises short oak-log
 * columns, recording each changed block's prior material in a shared map. Scheduled tasks then
 * turn the NPC toward the target, watch for the target coming close, and despawn the NPC after a
 * set time; each despawn path plays a cave sound and later writes the recorded blocks back.
 */
package me.herobrine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.LookClose;
import net.citizensnpcs.trait.SkinTrait;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin {

    private final Random random = new Random();
    private NPC herobrineNPC;
    /**
     * Holds each block location changed during the current appearance and its material before the
     * change. Log placement also uses its keys as points that new logs must keep their distance
     * from.
     */
    private final Map<Location, Material> originalBlocks = new HashMap<>();
    /**
     * Set by each trigger; the scheduled tasks read this field when they run instead of keeping
     * their own copy.
     */
    private Player currentTarget;
    private Location spawnLocation;
    /**
     * Set when the approach check despawns the NPC and reset only by the restore task, so the
     * approach check returns early until the blocks are back.
     */
    private boolean despawning = false;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        FileConfiguration config = getConfig();

        // Created once and reused for every appearance, which spawns and despawns this same NPC.
        herobrineNPC = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, "Herobrine");
        herobrineNPC.setName("");
        herobrineNPC.data().setPersistent(NPC.Metadata.NAMEPLATE_VISIBLE, false);
        herobrineNPC.setProtected(true);

        LookClose look = herobrineNPC.getOrAddTrait(LookClose.class);
        look.setRealisticLooking(config.getBoolean("enable_head_tracking", true));

        SkinTrait skin = herobrineNPC.getOrAddTrait(SkinTrait.class);
        skin.setSkinName(config.getString("herobrine_skin", "mojang"));

        // Minutes to ticks at 20 ticks per second: the default 5 gives 6000 ticks, used as both
        // the first delay and the period.
        int interval = config.getInt("check_interval_minutes", 5) * 20 * 60;
        new BukkitRunnable() {
            public void run() {
                // Read on every run; 20.0 becomes 0.2, so about one run in five passes, and 100
                // passes every run because the comparison is <=.
                double chance = config.getDouble("spawn_chance_percent", 20.0) / 100.0;
                if (random.nextDouble() <= chance && !herobrineNPC.isSpawned()) {
                    triggerHerobrine();
                }
            }
        }.runTaskTimer(this, interval, interval);
    }

    private void triggerHerobrine() {
        // Copied into a list so a random index can be picked.
        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (players.isEmpty()) return;

        currentTarget = players.get(random.nextInt(players.size()));
        Location origin = currentTarget.getLocation();
        // Null when neither candidate spot fits, and then no blocks change and nothing spawns.
        spawnLocation = findValidSpawnLocation(origin);
        if (spawnLocation == null) return;

        FileConfiguration config = getConfig();
        boolean enableLeafRemoval = config.getBoolean("enable_tree_leaf_removal", true);
        boolean enableMycelium = config.getBoolean("enable_mycelium_spread", true);
        boolean enableLogs = config.getBoolean("enable_dead_tree_logs", true);
        boolean enableCaveSounds = config.getBoolean("enable_cave_sounds", true);
        boolean glowing = config.getBoolean("enable_glowing", false);

        int leafRadius = config.getInt("leaf_removal_radius", 60);
        int myceliumRadius = config.getInt("mycelium_radius", 12);
        int logsRadius = config.getInt("dead_tree_radius", 44);
        int logsAvoidCenter = config.getInt("dead_tree_avoid_center_radius", 6);
        // Seconds to ticks: the default 10 gives 200 ticks.
        int restoreDelay = config.getInt("environment_restore_delay", 10) * 20;

        // Clears earlier records so the restore writes back only this appearance's changes.
        originalBlocks.clear();

        if (enableLeafRemoval) {
            // Scans a box 10 blocks below to 20 above the spawn; with radius 60 that is 121 × 121
            // × 31 = 453,871 block lookups.
            for (int dx = -leafRadius; dx <= leafRadius; dx++) {
                for (int dz = -leafRadius; dz <= leafRadius; dz++) {
                    for (int dy = -10; dy <= 20; dy++) {
                        Location loc = spawnLocation.clone().add(dx, dy, dz);
                        Block block = loc.getBlock();
                        if (block.getType().name().contains("LEAVES")) {
                            // Keyed by the block's own whole-number location, because
                            // spawnLocation carries 0.5 offsets and later passes must produce
                            // matching keys.
                            originalBlocks.put(block.getLocation(), block.getType());
                            block.setType(Material.AIR);
                        }
                    }
                }
            }
        }

        if (enableMycelium) {
            for (int dx = -myceliumRadius; dx <= myceliumRadius; dx++) {
                for (int dz = -myceliumRadius; dz <= myceliumRadius; dz++) {
                    // Each column gets its own roll: 30 becomes a 0.3 chance.
                    double myceliumChance = config.getDouble("mycelium_spawn_chance_percent", 30.0);
                    if (random.nextDouble() < myceliumChance / 100.0) {
                        Location loc = spawnLocation.clone().add(dx, 0, dz);
                        Block ground = loc.getWorld().getHighestBlockAt(loc);
                        if (ground.getType() == Material.GRASS_BLOCK || ground.getType() == Material.DIRT) {
                            originalBlocks.put(ground.getLocation(), ground.getType());
                            ground.setType(Material.MYCELIUM);
                        }
                    }
                }
            }
        }

        if (enableLogs) {
            int maxLogs = config.getInt("dead_tree_max_count", 60);
            for (int i = 0; i < maxLogs; i++) {
                // nextInt(2r) - r gives offsets from -r to r-1, so radius 44 gives -44 to 43. The
                // radius must be positive, because nextInt rejects a bound of zero or less.
                int dx = random.nextInt(logsRadius * 2) - logsRadius;
                int dz = random.nextInt(logsRadius * 2) - logsRadius;
                // Skips only points where both offsets fall inside the central square: with 6,
                // offsets -5 to 5 on both axes are skipped.
                if (Math.abs(dx) < logsAvoidCenter && Math.abs(dz) < logsAvoidCenter) continue;

                Location loc = spawnLocation.clone().add(dx, 0, dz);
                Block top = loc.getWorld().getHighestBlockAt(loc);
                // Walk down past air and plants to the actual ground block
                while (top.getY() > 1 && (top.getType().isAir() || top.getType().name().contains("GRASS") && top.getType() != Material.GRASS_BLOCK || top.getType().name().contains("FLOWER"))) {
                    top = top.getRelative(BlockFace.DOWN);
                }

                Material type = top.getType();
                if (!type.isSolid() || type == Material.WATER || type.name().contains("LOG")) continue;

                double logChance = config.getDouble("dead_tree_log_spawn_chance_percent", 60.0);
                // A second roll after the ground checks: with 60, about six of ten valid spots get
                // a log column.
                if (random.nextDouble() > logChance / 100.0) continue;

                int minLogDistance = config.getInt("dead_tree_min_distance", 3);
                boolean tooClose = false;
                // Compares against every recorded block, including removed leaves and mycelium,
                // using squared distances: with 3, any record closer than squared distance 9
                // rejects the spot.
                for (Location key : originalBlocks.keySet()) {
                    if (key.distanceSquared(top.getLocation()) < minLogDistance * minLogDistance) {
                        tooClose = true;
                        break;
                    }
                }
                if (tooClose) continue;

                // Records the ground block itself, unchanged, so that later log spots measure
                // their spacing from this column's base.
                originalBlocks.put(top.getLocation(), top.getType());

                int minHeight = config.getInt("log_min_height", 3);
                int maxHeight = config.getInt("log_max_height", 4);
                // Picks a height uniformly from min to max inclusive: defaults give 3 +
                // nextInt(2), so 3 or 4.
                int height = minHeight + random.nextInt(maxHeight - minHeight + 1);

                for (int h = 1; h <= height; h++) {
                    Location logLoc = top.getLocation().add(0, h, 0);
                    Block block = logLoc.getBlock();
                    Material m = block.getType();
                    // The column grows up from above the ground and stops at the first solid block
                    // that is not a plant.
                    if (!m.isSolid() || m.name().contains("GRASS") || m.name().contains("FLOWER")) {
                        // putIfAbsent keeps the first recorded material, so a spot whose leaves
                        // were already cleared to air is restored to leaves, not to air.
                        originalBlocks.putIfAbsent(logLoc, m);
                        block.setType(Material.OAK_LOG);
                    } else break;
                }
            }
        }

        herobrineNPC.spawn(spawnLocation);
        // getEntity is only available once the NPC is spawned.
        herobrineNPC.getEntity().setSilent(true);
        herobrineNPC.getEntity().setGlowing(glowing);

        int duration = config.getInt("herobrine_duration_seconds", 10) * 20;

        if (config.getBoolean("enable_head_tracking", true)) {
            new BukkitRunnable() {
                public void run() {
                    if (!herobrineNPC.isSpawned() || !currentTarget.isOnline()) {
                        cancel();
                        return;
                    }
                    Location from = herobrineNPC.getEntity().getLocation();
                    // Aims 1.6 blocks above the target's feet. The direction from the NPC to that
                    // point becomes its facing through setDirection, and teleporting to its own
                    // location applies the new facing.
                    Location to = currentTarget.getLocation().add(0, 1.6, 0);
                    Vector dir = to.toVector().subtract(from.toVector()).normalize();
                    from.setDirection(dir);
                    herobrineNPC.getEntity().teleport(from);
                }
            }.runTaskTimer(this, 0, 2);
        }

        // First check after 10 ticks, then every 5 ticks.
        new BukkitRunnable() {
            public void run() {
                // The check ends with the NPC, so checks do not pile up across appearances.
                if (!herobrineNPC.isSpawned()) cancel();
                if (despawning || !herobrineNPC.isSpawned() || currentTarget == null || !currentTarget.isOnline()) return;
                double distance = currentTarget.getLocation().distance(herobrineNPC.getEntity().getLocation());
                // Default 4 blocks; once the target is this close, the NPC despawns and the
                // restore is scheduled.
                if (distance <= config.getDouble("despawn_distance", 4.0)) {
                    despawning = true;
                    if (enableCaveSounds) playCaveSound(spawnLocation);
                    herobrineNPC.despawn();
                    restoreEnvironmentDelayed(restoreDelay);

                    if (config.getBoolean("kick_on_approach", true)) {
                        // The kick waits cave_sound_duration_ticks, 115 by default, so it comes
                        // after the cave sound has played.
                        int soundDelay = config.getInt("cave_sound_duration_ticks", 115);
                        new BukkitRunnable() {
                            public void run() {
                                if (currentTarget != null && currentTarget.isOnline()) {
                                    currentTarget.kickPlayer(ChatColor.DARK_RED + config.getString("kick_reason", "Herobrine"));
                                }
                            }
                        }.runTaskLater(Main.this, soundDelay);
                    }
                }
            }
        }.runTaskTimer(this, 10, 5);

        new BukkitRunnable() {
            public void run() {
                // Ends the appearance after the configured duration, 200 ticks by default. It does
                // nothing if the approach check has already despawned the NPC.
                if (herobrineNPC.isSpawned()) {
                    herobrineNPC.despawn();
                    if (enableCaveSounds) playCaveSound(spawnLocation);
                    restoreEnvironmentDelayed(restoreDelay);
                }
            }
        }.runTaskLater(this, duration);
    }

    /**
     * Plays the cave sound from loc to each player in loc's world within the configured radius, 20
     * blocks by default.
     */
    private void playCaveSound(Location loc) {
        FileConfiguration config = getConfig();
        float volume = (float) config.getDouble("cave_sound_volume", 1.0);
        float pitch = (float) config.getDouble("cave_sound_pitch", 0.4);
        int radius = config.getInt("cave_sound_radius", 20);
        for (Player p : loc.getWorld().getPlayers()) {
            if (p.getLocation().distance(loc) <= radius) {
                p.playSound(loc, Sound.AMBIENT_CAVE, volume, pitch);
            }
        }
    }

    /**
     * After the delay, writes every recorded material back, then empties the map and clears the
     * despawning flag. Because each location holds only its first material, the order of writes
     * does not change the result.
     */
    private void restoreEnvironmentDelayed(int delay) {
        new BukkitRunnable() {
            public void run() {
                for (Map.Entry<Location, Material> entry : originalBlocks.entrySet()) {
                    entry.getKey().getBlock().setType(entry.getValue());
                }
                originalBlocks.clear();
                despawning = false;
            }
        }.runTaskLater(this, delay);
    }

    /**
     * Tries a point 10 blocks ahead of where the target faces, then 10 behind, ignoring pitch. At
     * each point it scans heights -2 to +2 and takes the first solid, non-log block with two
     * non-solid blocks above it, returning the centre of its top face.
     */
    private Location findValidSpawnLocation(Location origin) {
        List<Vector> directions = Arrays.asList(
            origin.getDirection().setY(0).normalize().multiply(10),
            origin.getDirection().setY(0).normalize().multiply(-10)
        );
        for (Vector dir : directions) {
            Location check = origin.clone().add(dir);
            for (int y = -2; y <= 2; y++) {
                Location base = check.clone().add(0, y, 0);
                Block ground = base.getBlock();
                // Rejects non-solid ground and logs, so the NPC never stands on a log column.
                if (!ground.getType().isSolid() || ground.getType().name().contains("LOG")) continue;
                if (!base.clone().add(0, 1, 0).getBlock().getType().isSolid() &&
                    !base.clone().add(0, 2, 0).getBlock().getType().isSolid()) {
                    return ground.getLocation().add(0.5, 1, 0.5);
                }
            }
        }
        return null;
    }
}
