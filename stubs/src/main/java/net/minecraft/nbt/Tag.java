// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    void write(DataOutput out) throws IOException;

    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case 1 -> new NumericTag(id, in.readByte());
            case 3 -> new NumericTag(id, in.readInt());
            case 4 -> new NumericTag(id, in.readLong());
            case 5 -> new NumericTag(id, in.readFloat());
            case 6 -> new NumericTag(id, in.readDouble());
            case 8 -> StringTag.m_129297_(in.readUTF());
            case 9 -> ListTag.readPayload(in);
            case 10 -> CompoundTag.readPayload(in);
            case 11 -> { int[] a = new int[in.readInt()]; for (int i = 0; i < a.length; i++) a[i] = in.readInt(); yield new IntArrayTag(a); }
            // Short (2), byte array (7) and long array (12) tags throw here, though Minecraft
            // reads them.
            default -> throw new IOException("Unknown tag type " + id);
        };
    }
}
