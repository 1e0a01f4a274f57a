// Stand-in for Brigadier's CommandContext (Mojang's command library), which no registry here serves.
package com.mojang.brigadier.context;

/**
 * Hands the source that typed the command to the command it runs.
 */
public class CommandContext<S> {

    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
