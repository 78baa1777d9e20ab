// Stand-in for the host: Mojang brigadier, as far as the mod calls it.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class DoubleArgumentType implements ArgumentType<Double> {
    public static DoubleArgumentType doubleArg() { return new DoubleArgumentType(); }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    public Double parse(StringReader reader) throws CommandSyntaxException {
        // This stub takes the whole word, so NaN or 1e3 parse here; Brigadier reads only digits,
        // '.' and '-'.
        String s = reader.readUnquotedString();
        try { return Double.parseDouble(s); } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid double '" + s + "'");
        }
    }
}
