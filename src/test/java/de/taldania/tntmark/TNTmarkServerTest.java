/*
 * Runs the mod end to end through typed commands and hand-driven ticks. The "main" entrypoints are
 * loaded once for the class. Each test then builds a fresh server and redirects System.out into a
 * buffer, so command replies and progress lines can be searched. A benchmark is advanced by
 * calling server.tick() until BenchmarkRunner.isRunning() turns false, with an optional hook after
 * each tick. Results are checked in the console text and in the single file in ResultExporter's
 * results folder, which is emptied before and after every test so that exactly one file can be
 * expected.
 */
package de.taldania.tntmark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import de.taldania.tntmark.benchmark.BenchmarkRunner;
import de.taldania.tntmark.benchmark.ResultExporter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.Entrypoints;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs the mod on the stand-in dedicated server, ticked directly instead of every 50 ms.
 */
class TNTmarkServerTest {

    /**
     * CommandSourceStack prints its replies with System.out, so everything a command answers ends
     * up here; console.reset() starts a fresh search.
     */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    /**
     * Put back in stopServer, so that output from later tests and from JUnit is not swallowed.
     */
    private PrintStream     originalOut;
    private MinecraftServer server;

    /**
     * Event keeps its listeners in static fields, so whatever onInitialize registers there stays
     * for every test in the class.
     */
    @BeforeAll
    static void loadMod() {
        // As the loader does, once per process.
        Entrypoints.create("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
    }

    @BeforeEach
    void startServer() throws IOException {
        // A file left by an aborted earlier run would break the one-file count in onlyResultFile.
        deleteResults();
        originalOut = System.out;
        // Autoflush, so that each line is in the buffer as soon as it is printed.
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        server = new MinecraftServer(true, null);
    }

    @AfterEach
    void stopServer() throws IOException {
        // Runs while System.out still points at the buffer; it also ends any benchmark a test
        // leaves running, as secondStartIsRefusedWhileRunning does.
        server.stopServer();
        System.setOut(originalOut);
        deleteResults();
    }

    @Test
    void modLoadsAndRegistersTntmark() throws Exception {
        // Stop answers 1 even when nothing is running.
        assertEquals(1, run("tntmark stop"));
        assertTrue(output().contains("Benchmark abgebrochen."));
    }

    @Test
    void wholeBenchmarkDoublesToTheCapAndWritesTheResult() throws Exception {
        run("tntmark start");
        // Checked before any tick: start lowers the view distance at once.
        assertEquals(2, server.getPlayerList().getViewDistance());
        tickWhileRunning(() -> {});

        String out = output();
        // The waves double from 1 to 65536, which makes 17 waves; the next wave, 131072, would
        // pass the cap of 100000.
        assertTrue(out.contains("[Aufwärmen 2/2]"));
        assertTrue(out.contains("Welle 17, Durchlauf 3/3: §e65536 TNTs"));
        assertTrue(out.contains("Maximum von 100000 TNTs erreicht"));
        // Unpaced ticks are capped at 20 TPS: 65536 × 1.0 × 100.
        assertTrue(out.contains("TNTmark Score: §e§l6553600"));

        String result = onlyResultFile();
        // One table row per wave, although each wave ran three times.
        assertEquals(IntStream.iterate(1, n -> n <= 65536, n -> n * 2).boxed().toList(), tableCounts(result));
        assertTrue(result.contains("TNTmark Score: 6553600"));
        assertRestored();
    }

    @Test
    void secondStartIsRefusedWhileRunning() throws Exception {
        // The command result tells the two apart: 1 for the start that began a run, 0 for the
        // refused one.
        assertEquals(1, run("tntmark start"));
        assertEquals(0, run("tntmark start"));
        assertTrue(output().contains("Benchmark läuft bereits!"));
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void abortMidRunRemovesTntAndRestoresSettings(boolean byCommand) throws Exception {
        run("tntmark start");
        // Past the first warmup wave, into one whose TNT is in the level.
        for (int i = 0; i < 300; i++) server.tick();
        while (tnt().isEmpty()) server.tick();

        // Both ways of ending must leave the same restored state.
        if (byCommand) {
            run("tntmark stop");
        } else {
            server.stopServer();
        }
        assertRestored();

        // Cleared so that only the new start's lines are searched; a run that began again at
        // warmup wave 1 shows that the abort reset the runner.
        console.reset();
        run("tntmark start");
        assertTrue(output().contains("[Aufwärmen 1/2] §fWelle 1: §e1 TNTs"));
        assertEquals(2, server.getPlayerList().getViewDistance());
    }

    @Test
    void onlyOpsAndTheSingleplayerOwnerMayUseTntmark() throws Exception {
        ServerPlayer alex = new ServerPlayer("Alex", 0, 0);
        // The dispatcher treats a word whose requirement fails as unknown and throws, so level 1
        // is refused and level 2 passes.
        assertThrows(CommandSyntaxException.class, () -> run("tntmark stop", new CommandSourceStack(server, alex, 1)));
        assertEquals(1, run("tntmark stop", new CommandSourceStack(server, alex, 2)));

        // On this server, level 0 is enough for the player named as owner (Alex) but not for
        // another player (Steve).
        MinecraftServer singleplayer = new MinecraftServer(false, "Alex");
        CommandSourceStack owner = new CommandSourceStack(singleplayer, alex, 0);
        CommandSourceStack guest = new CommandSourceStack(singleplayer, new ServerPlayer("Steve", 0, 0), 0);
        assertEquals(1, singleplayer.getDispatcher().execute("tntmark stop", owner));
        assertThrows(CommandSyntaxException.class, () -> singleplayer.getDispatcher().execute("tntmark stop", guest));
    }

    @Test
    void waveBelow15TpsEndsTheRunAndOnlyPassingWavesScore() throws Exception {
        run("tntmark start");
        // A one-element array, because the lambda cannot assign to a local variable.
        int[] lastTnt = {0};
        tickWhileRunning(() -> {
            int tnt = tnt().size();
            // The 2-TNT wave detonating: 3 s more inside its 40 measured ticks is below 15 TPS.
            if (lastTnt[0] == 2 && tnt == 0) {
                try {
                    // Unpaced ticks take almost no time, so the wave's 40 ticks span just over 3
                    // s, which is at most about 13.3 TPS.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            lastTnt[0] = tnt;
        });

        assertTrue(output().contains("TPS unter 15.0"));
        String result = onlyResultFile();
        // The failing 2-TNT wave is still listed, and no later wave starts.
        assertEquals(List.of(1, 2), tableCounts(result));
        // Only the 1-TNT wave passed: 1 × 20/20 × 100.
        assertTrue(result.contains("TNTmark Score: 100\n"));
        assertRestored();
    }

    @Test
    void cubeIsCentredOnTheFirstPlayerAtTheClampedAltitude() throws Exception {
        // The expected x and z follow 100.7 and -50.3 cut toward zero; a floor would give -51 for
        // z.
        server.getPlayerList().getPlayers().add(new ServerPlayer("Alex", 100.7, -50.3));
        run("tntmark start");
        // One tick spawns the first warmup wave, a single TNT.
        server.tick();

        List<Entity> tnt = tnt();
        assertEquals(1, tnt.size());
        assertEquals(0.0, tnt.get(0).distanceToSqr(100, 250, -50));
    }

    private int run(String command) throws CommandSyntaxException {
        // The server's own source: the console, with no player.
        return run(command, server.createCommandSourceStack());
    }

    private int run(String command, CommandSourceStack source) throws CommandSyntaxException {
        return server.getDispatcher().execute(command, source);
    }

    private void tickWhileRunning(Runnable afterTick) {
        // The 20,000-tick ceiling turns a benchmark that never ends into a failure instead of a
        // hang.
        for (int ticks = 0; BenchmarkRunner.isRunning(); ticks++) {
            assertTrue(ticks < 20_000, "Benchmark endet nicht");
            server.tick();
            // Runs after the tick's end-of-tick listeners, so the hook sees the state the
            // benchmark left.
            afterTick.run();
        }
    }

    private List<Entity> tnt() {
        return server.getLevel(Level.OVERWORLD).getEntities(EntityTypes.TNT, e -> true);
    }

    /**
     * The state a finished or aborted run must leave: no TNT, mobGriefing and doTileDrops back on,
     * view distance back to 10.
     */
    private void assertRestored() {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        assertFalse(BenchmarkRunner.isRunning());
        assertTrue(tnt().isEmpty());
        assertTrue(overworld.getGameRules().get(GameRules.MOB_GRIEFING));
        assertTrue(overworld.getGameRules().get(GameRules.BLOCK_DROPS));
        assertEquals(10, server.getPlayerList().getViewDistance());
    }

    private String output() {
        return console.toString(StandardCharsets.UTF_8);
    }

    private static String onlyResultFile() throws IOException {
        try (Stream<Path> files = Files.list(ResultExporter.getResultsFolder())) {
            List<Path> all = files.toList();
            assertEquals(1, all.size());
            return Files.readString(all.get(0));
        }
    }

    /** The TNT counts of the result file's per-wave table, top to bottom. */
    private static List<Integer> tableCounts(String result) {
        // Rows begin with digits and a space; "65536 …" gives 65536, while "TNTmark Score: …" does
        // not match.
        return result.lines().filter(l -> l.matches("\\d+ .*")).map(l -> Integer.parseInt(l.split(" ")[0])).toList();
    }

    private static void deleteResults() throws IOException {
        Path folder = ResultExporter.getResultsFolder();
        if (!Files.exists(folder)) return;
        try (Stream<Path> paths = Files.walk(folder)) {
            // Reverse order deletes children before their folders, because Files.delete fails on a
            // directory that is not empty; the folder itself goes last.
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
