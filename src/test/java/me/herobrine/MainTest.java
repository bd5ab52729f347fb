package me.herobrine;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import host.Host;
import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.trait.LookClose;
import net.citizensnpcs.trait.SkinTrait;
import org.bukkit.Location;
import org.bukkit.Material;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest {
    /**
     * JUnit gives each test method a new folder, so the default-config check in the first test
     * never sees a file left by another test.
     */
    @TempDir
    Path plugins;
    final Host.StubWorld world = new Host.StubWorld();
    Host.StubPlayer steve;
    CitizensAPI.StubNPC npc;

    // Grass over dirt, a player at x 0.7 facing +x (the spot ahead is column 10), a roll each 1200 ticks that wins.
    void start(String config) throws Exception {
        // This must come before Steve is made, because the StubPlayer constructor adds him to
        // Host.online and reset would drop him again.
        Host.reset();
        // x 0.7 is off the block centre, so the x of 10.5 and -9.5 asserted later shows the NPC is
        // centred in its column.
        steve = new Host.StubPlayer("Steve", new Location(world, 0.7, 65, 0.5, -90, 0));
        fill(-30, 30, 63, 63, DIRT);
        fill(-30, 30, 64, 64, GRASS_BLOCK);
        Path file = Files.createDirectories(plugins.resolve("Herobrine")).resolve("config.yml");
        // With null no file is written, so the first test can check that the bundled config.yml
        // was copied byte for byte.
        if (config != null) Files.writeString(file, "check_interval_minutes: 1\nspawn_chance_percent: 100\n" + config);
        Host.load(plugins.toFile());
        // Take the last NPC created, since created is not cleared and a second start adds another.
        npc = CitizensAPI.created.get(CitizensAPI.created.size() - 1);
    }

    void fill(int fromX, int toX, int fromY, int toY, Material type) {
        for (int x = fromX; x <= toX; x++) {
            for (int y = fromY; y <= toY; y++) {
                for (int z = -30; z <= 30; z++) world.set(x, y, z, type);
            }
        }
    }

    long events(String start) {
        // Event lines begin "spawn", "despawn", "sound <name>" or "kick <name>", so a prefix picks
        // one kind or one player.
        return Host.events.stream().filter(e -> e.startsWith(start)).count();
    }

    void walkTo(double x) {
        steve.teleport(new Location(world, x, 65, 0.5, 0, 0));
    }

    @Test
    void enableKeepsOrWritesTheConfigAndSetsUpTheNpc() throws Exception {
        start(null);
        // Files.mismatch gives -1 only for identical files; the source path is relative, so the
        // test runs from the project root.
        assertEquals(-1, Files.mismatch(Path.of("src/main/resources/config.yml"), plugins.resolve("Herobrine/config.yml")));
        // List.of rejects nulls, so an unset nameplate flag or skin fails with an exception rather
        // than a mismatch.
        assertEquals(List.of("", false, true, true, "mojang"), List.of(npc.name, npc.data.get(NPC.Metadata.NAMEPLATE_VISIBLE),
            npc.isProtected, npc.getOrAddTrait(LookClose.class).realisticLooking, npc.getOrAddTrait(SkinTrait.class).skinName));
        start("enable_head_tracking: false\n");
        assertFalse(npc.getOrAddTrait(LookClose.class).realisticLooking);
    }

    @Test
    void rollsEachIntervalWithPlayersOnlineAndNoneOut() throws Exception {
        // A 20000-tick duration keeps the first NPC up, so later rolls cannot add a second spawn.
        start("herobrine_duration_seconds: 1000\n");
        Host.online.clear();
        Host.tick(1200);
        Host.online.add(steve);
        Host.tick(1199);
        assertEquals(0, events("spawn"));
        // With no one online, the roll at 1200 spawns nothing; 1199 more ticks stop just short of
        // 2400, and 2401 more reach 4800.
        Host.tick(2401);
        assertEquals(1, events("spawn"));
    }

    @Test
    void spotIsInTheCheckedColumnAheadElseBehind() throws Exception {
        start("");
        // A two-high wall in column 11 still leaves the spot at 10.5; a four-high one in column 10
        // moves it behind, and walls on both sides prevent the third spawn.
        fill(11, 11, 65, 66, STONE);
        Host.tick(1200);
        assertEquals(10.5, npc.getEntity().getLocation().getX());
        fill(10, 10, 65, 68, STONE);
        Host.tick(1200);
        assertEquals(-9.5, npc.getEntity().getLocation().getX());
        fill(-10, -10, 65, 68, STONE);
        Host.tick(1200);
        assertEquals(2, events("spawn"));
    }

    @Test
    void sceneStripsLeavesSpreadsMyceliumPlantsTrees() throws Exception {
        start("mycelium_radius: 3\nmycelium_spawn_chance_percent: 100\ndead_tree_log_spawn_chance_percent: 100\n");
        fill(-30, 30, 80, 80, OAK_LEAVES);
        Host.tick(1200);
        var placed = world.blocks.keySet().stream().collect(Collectors.groupingBy(world.blocks::get));
        assertNull(placed.get(OAK_LEAVES));
        // 49 is 7 × 7, the columns within radius 3 of (10, 0); mycelium outside that square is not
        // counted.
        assertEquals(49, placed.get(MYCELIUM).stream().filter(p -> Math.abs(p.get(0) - 10) <= 3 && Math.abs(p.get(2)) <= 3).count());
        var trunks = placed.get(OAK_LOG).stream().collect(Collectors.groupingBy(p -> List.of(p.get(0), p.get(2)), Collectors.counting()));
        trunks.forEach((t, height) -> {
            // Each trunk is 3 or 4 logs high and at least 6 columns from (10, 0) on x or z; each
            // pair of trunks is at least 3 apart.
            assertTrue(height >= 3 && height <= 4 && (Math.abs(t.get(0) - 10) >= 6 || Math.abs(t.get(1)) >= 6));
            trunks.keySet().forEach(o -> assertTrue(o == t || Math.pow(o.get(0) - t.get(0), 2) + Math.pow(o.get(1) - t.get(1), 2) >= 9));
        });
    }

    @Test
    void switchesOffLeaveTheirBlocksAlone() throws Exception {
        start("enable_tree_leaf_removal: false\nenable_mycelium_spread: false\nenable_dead_tree_logs: false\n");
        fill(20, 20, 70, 70, OAK_LEAVES);
        var before = new HashMap<>(world.blocks);
        Host.tick(1200);
        assertTrue(npc.isSpawned());
        // Leaves, grass and air are all unchanged, so a spawn with every switch off edits no
        // block.
        assertEquals(before, world.blocks);
    }

    @Test
    void figureIsSilentGlowingAndLooksAtTheEyes() throws Exception {
        start("enable_glowing: true\n");
        // The roll spawns at 1200, and one more tick lets the figure turn.
        Host.tick(1201);
        var figure = (Host.StubEntity) npc.getEntity();
        assertEquals(world.getBlockAt(10, 65, 0), figure.getLocation().getBlock());
        assertTrue(figure.silent && figure.glowing);
        // 9.8 is 10.5 − 0.7 along x; the negative pitch means the figure looks up 1.6 over that
        // run.
        assertEquals(-Math.toDegrees(Math.atan2(1.6, 9.8)), figure.getLocation().getPitch(), 1e-4);
        walkTo(20.5);
        Host.tick(2);
        // Steve at 20.5 is on the +x side, and in the stub Location facing +x is yaw -90.
        assertEquals(-90, figure.getLocation().getYaw(), 1e-4);
    }

    @Test
    void approachVanishesWithTheSoundThenKicksUnlessOff() throws Exception {
        start("");
        Host.tick(1200);
        // Alex is online 21 blocks away in z, so the sound check shows only Steve hears it.
        new Host.StubPlayer("Alex", new Location(world, 10.5, 65, 21, 0, 0));
        walkTo(7.5);
        Host.tick(10);
        assertEquals(List.of(1L, 1L, 0L), List.of(events("despawn"), events("sound Steve"), events("sound Alex")));
        // 10 + 114 ticks after the walk Steve is still online; the kick comes on the 125th tick.
        Host.tick(114);
        assertTrue(steve.isOnline());
        Host.tick(1);
        assertEquals(1, events("kick Steve: \u00a74Herobrine"));
        start("kick_on_approach: false\n");
        Host.tick(1200);
        walkTo(7.5);
        Host.tick(150);
        // Host.reset cleared the earlier events, so these counts cover the second run only.
        assertEquals(List.of(1L, 0L), List.of(events("despawn"), events("kick")));
    }

    @Test
    void timeoutVanishesWithTheSoundThenRestores() throws Exception {
        start("herobrine_duration_seconds: 1\n");
        fill(-30, 30, 67, 67, OAK_LEAVES);
        var before = new HashMap<>(world.blocks);
        // A duration of 1 second is 20 ticks, so the spawn at 1200 lasts through 1219 and vanishes
        // at 1220.
        Host.tick(1219);
        assertTrue(npc.isSpawned());
        Host.tick(1);
        assertEquals(List.of(1L, 1L), List.of(events("despawn"), events("sound Steve")));
        Host.tick(199);
        assertNotEquals(before, world.blocks);
        // The stripped leaves come back exactly 200 ticks after the vanish.
        Host.tick(1);
        assertEquals(before, world.blocks);
        // Tasks with a period stay in Host.tasks, while run-once tasks leave it when they run.
        assertEquals(1, Host.tasks.size());
    }
}
