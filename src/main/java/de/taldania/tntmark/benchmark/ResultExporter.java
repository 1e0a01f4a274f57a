package de.taldania.tntmark.benchmark;

import de.taldania.tntmark.TNTmarkMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Saves benchmark results to a directory on disk.
 *
 * The directory is "tntmark-results/" relative to the server's
 * working directory (folder where the game is started).
 */
public class ResultExporter {

    /** Folder where result files are written. */
    private static final String RESULTS_FOLDER = "tntmark-results";

    /**
     * Second-precision names, so two saves in the same second target one file.
     */
    private static final DateTimeFormatter FORMATTER =
        DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    /** Returns the path to the results folder. */
    public static Path getResultsFolder() {
        // Relative path, resolved against the process working directory.
        return Path.of(RESULTS_FOLDER);
    }

    /**
     * Writes a plain-text result file to the results folder.
     *
     * Contains the datetime, abort reason, wave/run counts, a per-wave table
     * and a final score block separated by "============" lines.
     *
     * @param results    per-wave benchmark results
     * @param score      final calculated score
     * @param totalWaves number of waves recorded
     * @param runs       how many measurement runs were made per wave
     * @param reason     why the benchmark ended
     */
    public static void save(List<BenchmarkResult.WaveResult> results, int score, int totalWaves, int runs, String reason) {
        try {
            Path folder = getResultsFolder();
            // No error if the folder already exists.
            Files.createDirectories(folder);

            String timestamp = LocalDateTime.now().format(FORMATTER);
            String filename  = timestamp + "_TNTmark_result.txt";
            Path   file      = folder.resolve(filename);

            StringBuilder sb = new StringBuilder();
            sb.append("========================================\n");
            sb.append("           TNTmark Benchmark Result     \n");
            sb.append("========================================\n");
            // Shows the timestamp with the date and time parts separated by a space.
            sb.append("Datum/Uhrzeit : ").append(timestamp.replace("_", " ")).append("\n");
            sb.append("Mod           : TNTmark\n");
            sb.append("Abbruchgrund  : ").append(reason).append("\n");
            sb.append("Wellen gesamt : ").append(totalWaves).append("\n");
            sb.append("Durchläufe    : ").append(runs).append("\n");
            sb.append("----------------------------------------\n");
            sb.append(String.format("%-10s %-12s %-12s%n", "TNTs", "Ø TPS", "Worst Tick"));
            sb.append("----------------------------------------\n");

            for (BenchmarkResult.WaveResult r : results) {
                sb.append(String.format("%-10d %-12.1f %-12.1f%n",
                    r.tntCount(), r.avgTps(), r.minTps()));
            }

            sb.append("========================================\n");
            sb.append(String.format("TNTmark Score: %d%n", score));
            sb.append("========================================\n");

            // Overwrites an existing file of the same name.
            Files.writeString(file, sb.toString());
            TNTmarkMod.LOGGER.info("TNTmark Ergebnis gespeichert: {}", file);

        } catch (IOException e) {
            // Failure is only logged; the in-game summary has already been broadcast.
            TNTmarkMod.LOGGER.error("Fehler beim Speichern der Ergebnisse: {}", e.getMessage());
        }
    }
}
