// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Named tags; a missing or mistyped key reads as Minecraft's default (0, "", false, empty). */
public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, so writing follows it; Minecraft's CompoundTag keeps its
     * tags in a HashMap with no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }
    public void m_128405_(String key, int value) { tags.put(key, new NumericTag((byte) 3, value)); }
    public void m_128344_(String key, byte value) { tags.put(key, new NumericTag((byte) 1, value)); }
    public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); }
    public void m_128350_(String key, float value) { tags.put(key, new NumericTag((byte) 5, value)); }
    public void m_128347_(String key, double value) { tags.put(key, new NumericTag((byte) 6, value)); }
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public Set<String> m_128431_() { return tags.keySet(); }
    public Tag m_128423_(String key) { return tags.get(key); }

    private Number num(String key) { return tags.get(key) instanceof NumericTag n ? n.value : 0; }
    public int m_128451_(String key) { return num(key).intValue(); }
    public byte m_128445_(String key) { return num(key).byteValue(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public float m_128457_(String key) { return num(key).floatValue(); }
    public double m_128459_(String key) { return num(key).doubleValue(); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.toString() : ""; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public UUID m_128342_(String key) {
        int[] a = ((IntArrayTag) tags.get(key)).data;
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /** The list under key if its elements are of the given type (or it is empty), else an empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads without the size and depth limits that Minecraft applies through NbtAccounter.
     */
    static CompoundTag readPayload(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    /**
     * Gives Java map text like {Count=1}; Minecraft gives SNBT like {Count:1b}.
     */
    @Override public String toString() { return tags.toString(); }
}
