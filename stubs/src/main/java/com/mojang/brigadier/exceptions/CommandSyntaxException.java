// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException, written from this project's calls; not the real class.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
    }
}
