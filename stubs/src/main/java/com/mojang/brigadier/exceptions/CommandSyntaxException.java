// Stand-in for the host: Mojang brigadier, as far as the mod calls it.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * No stack trace, unlike brigadier by default.
     */
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
