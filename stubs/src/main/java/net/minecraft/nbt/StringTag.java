// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) { this.data = data; }

    public static StringTag m_129297_(String data) { return new StringTag(data); }

    @Override public byte m_7060_() { return 8; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(data); }
    @Override public String toString() { return data; }
}
