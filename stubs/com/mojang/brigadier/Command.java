// Stand-in for Brigadier's Command (Mojang's command library), which no registry here serves.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * What a literal runs when it is the last word of the input; its int is the command's result.
 */
@FunctionalInterface
public interface Command<S> {

    int run(CommandContext<S> context) throws CommandSyntaxException;
}
