package de.taldania.tntmark.benchmark;

/**
 * Container type only; the per-wave data lives in the nested record.
 */
public class BenchmarkResult {

    /**
     * Result of one complete wave (averaged over all runs in the wave).
     *
     * @param tntCount  number of TNT entities spawned in this wave
     * @param avgTps    average server TPS across all runs
     * @param minTps    lowest tick rate of any run, derived from that run's
     *                  single worst tick: 1000 / minTPS == worst tick time in ms
     */
    public record WaveResult(int tntCount, double avgTps, double minTps) {}
}
