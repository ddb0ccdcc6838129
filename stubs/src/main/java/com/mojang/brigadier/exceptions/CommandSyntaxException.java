// Stand-in for Mojang's Brigadier com.mojang.brigadier.exceptions.CommandSyntaxException (see README: stubs/).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
