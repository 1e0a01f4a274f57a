// Stand-in for Brigadier's CommandDispatcher (Mojang's command library), which no registry here
// serves.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Holds the registered command trees and runs typed input through them.
 */
public class CommandDispatcher<S> {

    /** Nameless root; each registered command is one of its children. */
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /**
     * Walks the tree word by word and runs the command of the last word.
     *
     * A word the source may not use counts as unknown, as if the node were not there.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> node = root;
        // Only literal words are parsed here, while Brigadier also parses arguments between them.
        for (String word : input.trim().split("\\s+")) {
            node = node.getChildren().get(word);
            if (node == null || !node.getRequirement().test(source)) {
                throw new CommandSyntaxException("Unbekannter Befehl: " + input);
            }
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unvollständiger Befehl: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
