// Stand-in for the start of Minecraft's dedicated server, which no registry here serves: it loads
// the "main" entrypoints, then ticks the server 20 times a second and runs console commands.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.Entrypoints;

public final class Main {

    private static final long TICK_NANOS = 50_000_000L; // 20 ticks a second

    private Main() {}

    public static void main(String[] args) throws InterruptedException {
        // Only "main" entrypoints run here; Fabric Loader on a dedicated server also runs "server"
        // entrypoints.
        Entrypoints.create("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer(true, null);

        // Standard input is read on its own thread; the commands run on the server thread between
        // ticks.
        BlockingQueue<String> console = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    console.add(line.trim());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The end of input stops the server as the stop command does.
            console.add("stop");
        }, "Server console");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Server bereit. Befehle: tntmark start, tntmark stop, stop");

        long nextTick = System.nanoTime();
        while (true) {
            for (String line; (line = console.poll()) != null; ) {
                if (line.equals("stop")) {
                    server.stopServer();
                    System.out.println("Server gestoppt.");
                    System.exit(0);
                }
                if (line.isEmpty()) continue;
                try {
                    server.getDispatcher().execute(line, server.createCommandSourceStack());
                } catch (CommandSyntaxException e) {
                    System.out.println(e.getMessage());
                }
            }
            server.tick();
            // A late tick is not made up for, so slow ticks stay visible in the tick gaps.
            nextTick = Math.max(nextTick + TICK_NANOS, System.nanoTime());
            long wait = nextTick - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
        }
    }
}
