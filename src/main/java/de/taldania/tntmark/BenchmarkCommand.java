/*
 * Registers /tntmark with start and stop subcommands, gated by a check that admits the host of an
 * integrated (non-dedicated) server or any source passing the gamemaster permission level. Both
 * subcommands hand the work to BenchmarkRunner; start first checks BenchmarkRunner.isRunning so a
 * second run cannot begin.
 */
package de.taldania.tntmark;

import com.mojang.brigadier.CommandDispatcher;

import de.taldania.tntmark.benchmark.BenchmarkRunner;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class BenchmarkCommand {

    /**
     * Opped players or the singleplayer host can use /tntmark.
     *
     * Otherwise OP is required (permission level >= 2).
     * On a non-dedicated server the singleplayer owner is always allowed,
     * even if their op level does not pass the OP check.
     */
    private static final java.util.function.Predicate<CommandSourceStack> OP_LEVEL =
            Commands.hasPermission(Commands.LEVEL_GAMEMASTERS);

    /**
     * Console and rcon sources have no player, so they skip the host shortcut and only pass if the
     * op check does.
     */
    private static boolean mayUse(CommandSourceStack source) {
        MinecraftServer server = source.getServer();
        ServerPlayer    player = source.getPlayer(); // null if run from console/rcon

        // The host shortcut applies only off a dedicated server, so on a dedicated server
        // permission level alone decides.
        if (player != null
                && !server.isDedicatedServer()
                && server.isSingleplayerOwner(player.nameAndId())) {
            return true;
        }

        return OP_LEVEL.test(source);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
            Commands.literal("tntmark")
                .requires(BenchmarkCommand::mayUse)
                .then(
                    Commands.literal("start")
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            // Starting again mid-run would reset the wave counters and results, so
                            // this returns 0 to report failure.
                            if (BenchmarkRunner.isRunning()) {
                                source.sendFailure(Component.literal("Benchmark läuft bereits!"));
                                return 0;
                            }
                            // Sent before start() so this line precedes the setting and wave
                            // messages start() broadcasts.
                            source.sendSuccess(
                                () -> Component.literal("§6[TNTmark] §fBenchmark startet... Bitte warten."),
                                false
                            );
                            BenchmarkRunner.start(source.getServer());
                            return 1;
                        })
                )
                .then(
                    Commands.literal("stop")
                        .executes(ctx -> {
                            // There is no running check here; when idle, stop skips entity cleanup
                            // but still restores settings and resets state.
                            BenchmarkRunner.stop(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(
                                () -> Component.literal("§6[TNTmark] §fBenchmark abgebrochen."),
                                false
                            );
                            return 1;
                        })
                )
        );
    }
}
