// Stand-in for Minecraft's Commands, which no registry here serves.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.Predicate;

public final class Commands {

    /** Permission level of operators allowed to change the game, such as game rules. */
    public static final int LEVEL_GAMEMASTERS = 2;

    /** Which kind of server the commands are registered for. */
    public enum CommandSelection { DEDICATED, INTEGRATED }

    private Commands() {}

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }
}
