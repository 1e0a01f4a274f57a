package de.taldania.tntmark.benchmark;

import de.taldania.tntmark.TNTmarkMod;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Controls the TNTmark benchmark.
 *
 * Each wave:
 *   1. Spawns TNT gradually  (TNT_PER_TICK per tick)
 *   2. Waits until MEASURE_LEAD_TICKS ticks before the TNT detonates
 *   3. Measures MEASURE_TICKS ticks  (wall-clock per tick)
 *   4. Cleans up all spawned entities
 *   5. Repeats RUNS times, averages the results
 *   6. If avgTPS >= TPS_THRESHOLD → next wave (tntCount * 2), else stop
 *
 * Tick timing is gathered from the gap between end-of-tick events, which
 * includes the full Minecraft tick + Fabric's END_SERVER_TICK callbacks.
 */
public class BenchmarkRunner {

    // Configuration

    /**
     * Waves start with a single TNT. Each stable wave doubles the count.
     */
    private static final int    START_TNT        = 1;

    /** Stop when average TPS of a wave falls below this value */
    private static final double TPS_THRESHOLD    = 15.0;

    /** Hard safety cap — never spawn more than this many TNTs in one wave. */
    private static final int    MAX_TNT          = 100_000;

    /** TNTs spawned per tick during the spawn phase. */
    private static final int    TNT_PER_TICK     = 500;

    /** Minimum fuse for small waves */
    private static final int    BASE_FUSE        = 60;   // ~3 s

    /** Monitoring starts this many ticks before explosions begin. */
    private static final int    MEASURE_LEAD_TICKS = 2;

    /** How many ticks are actually sampled for TPS */
    private static final int    MEASURE_TICKS    = 40;   // 2 s

    /** Ticks to wait after measurement before cleanup */
    private static final int    CLEANUP_WAIT     = 40;   // 2 s

    /** Number of measurement runs per wave */
    private static final int    RUNS             = 3;

    /** Timeout from the end of spawning until a run's measurement is done */
    private static final long   EXPLOSION_TIMEOUT_MS = 30_000L;

    /**
     * Warmup waves run before recording results; their results are discarded.
     */
    private static final int WARMUP_WAVES = 2;

    /** Preferred Y level of the arena */
    private static final int  BENCH_ALTITUDE  = 250;
    /** Temporary view distance used during benchmark */
    private static final int  BENCH_VIEW_DISTANCE = 2;
    /** Radius around benchmark center to search for entities during cleanup */
    private static final double CLEANUP_RADIUS = 128.0;

    // State machine phases

    private enum Phase {
        IDLE, SPAWNING, FUSE_WAIT, MEASURING, CLEANUP, COOLDOWN
    }

    private static BlockPos spawnCenter  = new BlockPos(0, BENCH_ALTITUDE, 0);
    /**
     * Guard read by the shared tick listener; false makes onTick do nothing.
     */
    private static boolean  running      = false;
    private static int      currentTNT   = START_TNT;
    private static int      waveCount    = 0;   // current wave number
    private static int      runCount     = 0;   // 1-based run within current wave

    // Spawn-phase state
    private static int      pendingTNT        = 0;   // TNTs still to spawn
    /**
     * Next grid slot; keeps batches from overlapping inside one wave.
     */
    private static int      spawnedSoFar      = 0;   // position counter for grid layout
    private static int      spawnTicksElapsed = 0;   // ticks since wave start
    private static int      fuseTicks         = BASE_FUSE;
    private static int      cubeSide          = 1;

    /**
     * Countdown whose meaning depends on phase: fuse wait, cleanup wait or cooldown.
     */
    private static int      phaseTimer     = 0;
    private static Phase    phase          = Phase.IDLE;
    private static long     explosionStartTime = 0;

    /** True while the warmup waves are running — results are discarded */
    private static boolean inWarmup = true;
    /** How many warmup waves have completed */
    private static int warmupWavesDone = 0;

    // Results (only from actual benchmark waves, never warmup)
    private static final List<BenchmarkResult.WaveResult> results        = new ArrayList<>();

    // Per-wave run buffers (reset at the start of each wave)
    private static final List<Double> runAvgTPS = new ArrayList<>();
    private static final List<Double> runMinTPS = new ArrayList<>();

    // Tick timing — measured via wall-clock gaps between end-of-tick events,
    // which includes the full Minecraft tick AND Fabric's END_SERVER_TICK callbacks.
    private static long      lastTickNano   = 0;
    /**
     * Reset when MEASURING begins, not only by resetState.
     */
    private static long     measuredNanos   = 0; // total nanos across all measured ticks
    private static long     worstTickNanos  = 0; // single worst tick in this run
    private static int      measuredTicks   = 0; // ticks sampled in MEASURING phase

    // Settings backup (for restore after benchmark)

    private static boolean settingsApplied  = false;
    /**
     * Boxed so null means nothing was captured; restore skips null values.
     */
    private static Boolean origMobGriefing  = null;
    private static Boolean origBlockDrops   = null;
    private static Integer origViewDistance = null;

    // Public API

    public static boolean isRunning() { return running; }

    public static void start(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            TNTmarkMod.LOGGER.error("Overworld nicht verfügbar – Benchmark kann nicht starten.");
            return;
        }

        // Keep the arena high up, but inside the world's height limits
        int benchY = Math.min(BENCH_ALTITUDE, overworld.getMaxY() - 60);
        // Applied after the top clamp, so in a very low world the floor offset wins.
        benchY = Math.max(benchY, overworld.getMinY() + 8);

        // Center spawn at the first player in the list, fall back to (0,0)
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (!players.isEmpty()) {
            ServerPlayer player = players.get(0);
            // Player coordinates are truncated by the int cast, not floored.
            spawnCenter = new BlockPos((int) player.getX(), benchY, (int) player.getZ());
        } else {
            spawnCenter = new BlockPos(0, benchY, 0);
        }

        // Apply settings before the first wave
        applySettings(server);

        running     = true;
        inWarmup    = true;
        warmupWavesDone = 0;
        currentTNT  = START_TNT;
        waveCount   = 1;
        runCount    = 1;
        phaseTimer  = 0;
        results.clear();
        runAvgTPS.clear();
        runMinTPS.clear();

        prepareWave();
        phase = Phase.SPAWNING;
        announceWave(server);

        TNTmarkMod.LOGGER.info("TNTmark Benchmark gestartet (Spawn: {}).", spawnCenter);
        // The tick listener is registered only on the first start and reused afterwards.
        ServerTickHelper.registerOnce(server, BenchmarkRunner::onTick);
    }

    public static void stop(MinecraftServer server) {
        if (running) {
            cleanupEntities(server);
        }
        restoreSettings(server);
        resetState();
    }

    /**
     * Called when the server is shutting down.
     *
     * If a benchmark is still running, or settings are still applied, it is aborted so that:
     *   – all spawned TNT entities are removed from the world,
     *   – server settings (view distance, gamerule overrides) are reverted,
     *   – internal state is fully reset.
     */
    public static void onServerStopping(MinecraftServer server) {
        // Also restores when settings were applied but no run is active.
        if (running || settingsApplied) {
            TNTmarkMod.LOGGER.info("Server wird beendet – laufender Benchmark wird abgebrochen.");
            if (running) {
                cleanupEntities(server);
            }
            restoreSettings(server);
        }
        // Always fully reset so no stale state leaks into the next benchmark run.
        resetState();
    }

    /** Resets the runtime state of the benchmark.
     *  restoreSettings() is not called here — the callers do that themselves. */
    private static void resetState() {
        running             = false;
        pendingTNT          = 0;
        spawnedSoFar        = 0;
        spawnTicksElapsed   = 0;
        phaseTimer          = 0;
        phase               = Phase.IDLE;
        measuredTicks       = 0;
        measuredNanos       = 0;
        worstTickNanos      = 0;
        lastTickNano        = 0;
        runAvgTPS.clear();
        runMinTPS.clear();
    }

    // Tick handler

    private static void onTick(MinecraftServer server) {
        if (!running) return;

        switch (phase) {

            // 1. Spawn phase:
            //    TNT are placed TNT_PER_TICK per tick.
            case SPAWNING -> {
                if (pendingTNT > 0) {
                    int toSpawn = Math.min(pendingTNT, TNT_PER_TICK);
                    // Later batches get a shorter fuse so every TNT of the wave detonates on the
                    // same tick; second batch of 1000 TNT gets 62 - 1 = 61.
                    int remainingFuse = fuseTicks - spawnTicksElapsed;
                    spawnTNTBatch(server, toSpawn, spawnedSoFar, remainingFuse);
                    spawnedSoFar += toSpawn;
                    pendingTNT   -= toSpawn;
                    spawnTicksElapsed++;
                }

                if (pendingTNT <= 0) {
                    // All TNT spawned → start the timeout clock and wait until
                    // MEASURE_LEAD_TICKS ticks before detonation.
                    explosionStartTime = System.currentTimeMillis();
                    // Spawning consumed spawnTicksElapsed fuse ticks already, so this waits out
                    // the rest minus the lead. With 1000 TNT: fuse 62, 2 spawn ticks, wait 58
                    // ticks. A result of zero or less switches to MEASURING on the first FUSE_WAIT
                    // tick.
                    phaseTimer = fuseTicks - spawnTicksElapsed - MEASURE_LEAD_TICKS;
                    phase = Phase.FUSE_WAIT;
                }
            }

            // 2. Fuse wait: count down, then reset the timing counters
            case FUSE_WAIT -> {
                if (checkTimeout(server)) return;

                phaseTimer--;
                if (phaseTimer <= 0) {
                    measuredNanos  = 0;
                    worstTickNanos = 0;
                    measuredTicks  = 0;
                    // Seeds the gap clock here so the first MEASURING delta covers exactly one
                    // tick.
                    lastTickNano   = System.nanoTime();
                    phase = Phase.MEASURING;
                }
            }

            // 3. Measuring phase: sample tick times for MEASURE_TICKS ticks
            //    lastTickNano is always valid here (set in FUSE_WAIT transition).
            case MEASURING -> {
                long now   = System.nanoTime();
                // Wall-clock gap between consecutive end-of-tick calls, so it includes any idle
                // sleep between ticks as well as tick work.
                long delta = now - lastTickNano;
                lastTickNano = now;

                measuredNanos += delta;
                measuredTicks++;
                if (delta > worstTickNanos) worstTickNanos = delta;

                // Checked after sampling so a timeout still ends on a recorded tick; it returns
                // before a partial run is stored.
                if (checkTimeout(server)) return;

                if (measuredTicks >= MEASURE_TICKS) {
                    // Capped at 20 because idle waits can make the gaps shorter than 50 ms.
                    // Example: 40 ticks over 4 s gives 10 TPS.
                    double avgTps = measuredNanos > 0
                            ? Math.min(20.0, measuredTicks / (measuredNanos / 1_000_000_000.0))
                            : 20.0;
                    // minTps = tick rate of the single worst tick in this run
                    double minTps = worstTickNanos > 0
                            ? Math.min(20.0, (double) 1_000_000_000L / worstTickNanos)
                            : 20.0;

                    // Warmup runs are timed the same way but never enter the per-wave buffers.
                    if (!inWarmup) {
                        runAvgTPS.add(avgTps);
                        runMinTPS.add(minTps);

                        broadcast(server, String.format(
                            "§6[TNTmark] §fDurchlauf %d/%d: §e%d TNTs §f| TPS: %s%.1f §f| Worst Tick: %.1f",
                            runCount, RUNS, currentTNT, colorFor(avgTps), avgTps, minTps
                        ));
                    }

                    phase      = Phase.CLEANUP;
                    phaseTimer = CLEANUP_WAIT;
                }
            }

            // 4. Cleanup: remove entities, advance run/wave counters
            case CLEANUP -> {
                phaseTimer--;
                if (phaseTimer > 0) return;

                cleanupEntities(server);

                // --- Warmup waves: discard results ---
                if (inWarmup) {
                    warmupWavesDone++;
                    if (warmupWavesDone >= WARMUP_WAVES) {
                        // Warmup done → switch to real benchmark
                        inWarmup    = false;
                        // Warmup waves also start from START_TNT and never double, so each runs
                        // the same single TNT.
                        currentTNT  = START_TNT;
                        waveCount   = 1;
                        broadcast(server, "§6[TNTmark] §aAufwärmen abgeschlossen – Benchmark startet!");
                    } else {
                        // Still warming up → advance to next warmup wave
                        waveCount++;
                    }
                    // Warmup waves run once each; RUNS applies only to real waves.
                    runCount = 1;
                    prepareWave();
                    phase = Phase.SPAWNING;
                    announceWave(server);
                    return;
                }

                // --- Real benchmark waves ---
                if (runCount < RUNS) {
                    runCount++;
                    prepareWave();
                    phase = Phase.SPAWNING;
                    announceWave(server);
                    return;
                }

                // All runs done → compute wave result
                double waveAvgTPS = runAvgTPS.stream().mapToDouble(Double::doubleValue).average().orElse(0);
                // Lowest per-run minimum, i.e. the run with the longest single tick.
                double waveMinTPS = runMinTPS.stream().mapToDouble(Double::doubleValue).min().orElse(0); // worst single run = highest tick time
                results.add(new BenchmarkResult.WaveResult(currentTNT, waveAvgTPS, waveMinTPS));
                runAvgTPS.clear();
                runMinTPS.clear();

                broadcast(server, String.format(
                    "§6[TNTmark] §fWelle %d abgeschlossen: §e%d TNTs §f| Ø TPS: %s%.1f §f| Worst Tick: %.1f",
                    waveCount, currentTNT, colorFor(waveAvgTPS), waveAvgTPS, waveMinTPS
                ));

                // Failing waves are still added to results above; the score filter skips them
                // later.
                if (waveAvgTPS < TPS_THRESHOLD) {
                    finishBenchmark(server, "TPS unter " + TPS_THRESHOLD);
                    return;
                }

                // Doubling from 1 reaches 131072 after 17 steps, so the last wave tried is 65536.
                currentTNT *= 2;
                if (currentTNT > MAX_TNT) {
                    finishBenchmark(server, "Maximum von " + MAX_TNT + " TNTs erreicht");
                    return;
                }

                runCount   = 1;
                waveCount++;
                phase      = Phase.COOLDOWN;
                // Twenty ticks of pause before the next wave spawns.
                phaseTimer = 20;
            }

            // 5. Cooldown: one-second pause between waves
            case COOLDOWN -> {
                phaseTimer--;
                if (phaseTimer <= 0) {
                    prepareWave();
                    phase = Phase.SPAWNING;
                    announceWave(server);
                }
            }

            default -> {}
        }
    }

    // Guardchecks

    private static boolean checkTimeout(MinecraftServer server) {
        // Measured from the end of spawning, so the timeout covers FUSE_WAIT plus MEASURING for
        // one run.
        if (System.currentTimeMillis() - explosionStartTime > EXPLOSION_TIMEOUT_MS) {
            broadcast(server, "§c[TNTmark] Timeout! Explosionen dauerten zu lange.");
            finishBenchmark(server, "Timeout – CPU zu langsam");
            return true;
        }
        return false;
    }

    // Wave setup

    private static void prepareWave() {
        spawnedSoFar      = 0;
        spawnTicksElapsed = 0;
        pendingTNT        = currentTNT;
        // Fuse duration covers the spawning ticks; each batch gets the remaining
        // fuse, so all TNT of a wave detonate on the same tick.
        // Formula: BASE_FUSE + ceil(tntCount / TNT_PER_TICK)
        fuseTicks         = BASE_FUSE + (int) Math.ceil(currentTNT / (double) TNT_PER_TICK);
        // Smallest cube side that fits the count, e.g. 1000 TNT gives side 10, 9 gives side 3 with
        // a partly filled top layer.
        cubeSide          = Math.max(1, (int) Math.ceil(Math.cbrt(currentTNT)));
    }

    private static void announceWave(MinecraftServer server) {
        if (inWarmup) {
            broadcast(server, String.format(
                "§6[TNTmark] §7[Aufwärmen %d/%d] §fWelle %d: §e%d TNTs",
                warmupWavesDone + 1, WARMUP_WAVES, waveCount, currentTNT
            ));
        } else {
            broadcast(server, String.format(
                "§6[TNTmark] §fWelle %d, Durchlauf %d/%d: §e%d TNTs",
                waveCount, runCount, RUNS, currentTNT
            ));
        }
    }

    // Entity management

    private static void spawnTNTBatch(MinecraftServer server, int count, int offset, int fuse) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;
        int side  = cubeSide;
        int layer = side * side;
        for (int i = 0; i < count; i++) {
            int idx = offset + i;
            // Fills one horizontal side×side layer before stacking the next one upward; with side
            // 10, index 123 is layer 1, x 3, z 2.
            int y = idx / layer;
            int rem = idx % layer;
            int x = rem % side;
            int z = rem / side;
            PrimedTnt tnt = new PrimedTnt(overworld,
                spawnCenter.getX() - side / 2.0 + x + 0.5,
                spawnCenter.getY() + y,
                spawnCenter.getZ() - side / 2.0 + z + 0.5,
                null);
            // Floors the fuse at 1 so a late batch never gets zero or a negative fuse.
            tnt.setFuse(Math.max(1, fuse));
            // Keeps the cube in place so the whole grid stays inside the cleanup radius until
            // detonation.
            tnt.setNoGravity(true);
            overworld.addFreshEntity(tnt);
        }
    }

    private static void cleanupEntities(MinecraftServer server) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) return;

        // Compared squared so no square root is needed for each entity.
        double radiusSq = CLEANUP_RADIUS * CLEANUP_RADIUS;
        double cx = spawnCenter.getX(), cy = spawnCenter.getY(), cz = spawnCenter.getZ();
        Predicate<Entity> inBenchArea = e -> e.distanceToSqr(cx, cy, cz) <= radiusSq;

        // Items and falling blocks are removed too, so debris from explosions does not carry into
        // the next run.
        overworld.getEntities(EntityTypes.TNT,           inBenchArea).forEach(Entity::discard);
        overworld.getEntities(EntityTypes.ITEM,          inBenchArea).forEach(Entity::discard);
        overworld.getEntities(EntityTypes.FALLING_BLOCK, inBenchArea).forEach(Entity::discard);
    }

    // Settings management

    private static void applySettings(MinecraftServer server) {
        // Guard keeps the first saved originals; a second apply would store benchmark values as
        // originals.
        if (settingsApplied) return;

        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            GameRules rules = overworld.getGameRules();
            // Originals are stored before overwriting so restoreSettings can put them back.
            origMobGriefing = rules.get(GameRules.MOB_GRIEFING);
            origBlockDrops  = rules.get(GameRules.BLOCK_DROPS);
            rules.set(GameRules.MOB_GRIEFING, false, server);
            rules.set(GameRules.BLOCK_DROPS,  false, server);
            broadcast(server, "§6[TNTmark] §fGameRules angepasst: §7mobGriefing=false, blockDrops=false");
        }

        origViewDistance = server.getPlayerList().getViewDistance();
        server.getPlayerList().setViewDistance(BENCH_VIEW_DISTANCE);
        broadcast(server, "§6[TNTmark] §fRender-Distanz auf " + BENCH_VIEW_DISTANCE + " gesetzt (war " + origViewDistance + ")");

        settingsApplied = true;
    }

    private static void restoreSettings(MinecraftServer server) {
        // Returns early when nothing was applied, so repeated stop calls do not reset settings
        // twice.
        if (!settingsApplied) return;

        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld != null) {
            GameRules rules = overworld.getGameRules();
            if (origMobGriefing != null) rules.set(GameRules.MOB_GRIEFING, origMobGriefing, server);
            if (origBlockDrops  != null) rules.set(GameRules.BLOCK_DROPS,  origBlockDrops,  server);
        }

        if (origViewDistance != null) {
            server.getPlayerList().setViewDistance(origViewDistance);
        }

        // Cleared so a later start captures fresh originals.
        settingsApplied  = false;
        origMobGriefing  = null;
        origBlockDrops   = null;
        origViewDistance = null;

        broadcast(server, "§6[TNTmark] §fEinstellungen wiederhergestellt.");
    }

    private static void finishBenchmark(MinecraftServer server, String reason) {
        cleanupEntities(server);
        restoreSettings(server);
        // Clears the run buffers but not results, which is still read below for the score.
        resetState();

        // ── Score ─────────────────────────────────────────────────────────────
        // The score combines two dimensions:
        //   1. How many TNTs the server handled
        //   2. How fast it handled them (how close avgTPS is to 20)
        //
        // Formula:  score = maxStableTNT × (lastStableAvgTPS / 20.0) × 100
        int    maxStableTNT    = results.stream().filter(r -> r.avgTps() >= TPS_THRESHOLD)
                                        .mapToInt(BenchmarkResult.WaveResult::tntCount).max().orElse(0);
        // Takes the avgTps of the last passing wave in list order.
        double lastStableTPS   = results.stream().filter(r -> r.avgTps() >= TPS_THRESHOLD)
                                        .mapToDouble(BenchmarkResult.WaveResult::avgTps).reduce((a, b) -> b).orElse(0);
        double tpsFactor       = lastStableTPS / 20.0;   // 0.75 … 1.0
        // Example: 4096 TNT at 18 TPS gives 4096 × 0.9 × 100 = 368640.
        int    score           = (int) (maxStableTNT * tpsFactor * 100.0);

        broadcast(server, "§6================================");
        broadcast(server, "§6[TNTmark] §fBenchmark abgeschlossen!");
        broadcast(server, "§fGrund: §7" + reason);
        broadcast(server, "§fWellen gesamt: §e" + results.size());
        broadcast(server, "§fDurchläufe pro Welle: §e" + RUNS);
        broadcast(server, "§6--------------------------------");
        broadcast(server, "§fErgebnisse:");
        for (BenchmarkResult.WaveResult r : results) {
            broadcast(server, String.format(
                "  §7%6d TNTs → %sØ TPS: %.1f §7(Worst Tick: %.1f)",
                r.tntCount(), colorFor(r.avgTps()), r.avgTps(), r.minTps()
            ));
        }
        broadcast(server, "§6--------------------------------");
        broadcast(server, String.format("§6TNTmark Score: §e§l%d", score));
        broadcast(server, "§6================================");

        // Results stay in memory until the next start clears them.
        ResultExporter.save(results, score, results.size(), RUNS, reason);
    }

    // Helpers

    private static String colorFor(double tps) {
        return tps >= 18.0 ? "§a" : tps >= TPS_THRESHOLD ? "§e" : "§c";
    }

    private static void broadcast(MinecraftServer server, String msg) {
        server.getPlayerList().broadcastSystemMessage(Component.literal(msg), false);
    }
}
