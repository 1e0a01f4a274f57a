// Stand-in for Brigadier's CommandSyntaxException (Mojang's command library), which no registry
// here serves.
package com.mojang.brigadier.exceptions;

/**
 * Thrown for an input that names no command the source may run.
 */
public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
