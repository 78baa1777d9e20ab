// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** byte (1), int (3), long (4), float (5) and double (6) tags. */
public class NumericTag implements Tag {
    private final byte id;
    final Number value;

    NumericTag(byte id, Number value) { this.id = id; this.value = value; }

    @Override public byte m_7060_() { return id; }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public String toString() { return String.valueOf(value); }
}
