// Stand-in for Brigadier's LiteralArgumentBuilder (Mojang's command library), which no registry
// here serves. It is its own node in the command tree.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * One word of a command, with the words that may follow it.
 */
public class LiteralArgumentBuilder<S> {

    private final String                                 literal;
    private final Map<String, LiteralArgumentBuilder<S>> children    = new LinkedHashMap<>();
    private Predicate<S>                                 requirement = source -> true;
    private Command<S>                                   command     = null;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    /** Only sources passing this predicate see the word and everything below it. */
    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    /**
     * Brigadier merges a repeated word's children and command into the node instead of replacing
     * it.
     */
    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        // A word registered again replaces the earlier one.
        children.put(child.literal, child);
        return this;
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public Map<String, LiteralArgumentBuilder<S>> getChildren() {
        return children;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    public Command<S> getCommand() {
        return command;
    }
}
