// Stand-in for the host: Minecraft Forge 47, as far as the mod calls it.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Every message is encoded into bytes, decoded again by its registered decoder and handed to its consumer,
 * as a real connection would. The one client is the local player's; messages to other players stop after encoding.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    private record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {}

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id, direction);
    }

    public void send(PacketDistributor.PacketTarget target, Object msg) {
        ServerPlayer to = (ServerPlayer) target.target();
        FriendlyByteBuf buf = encode(msg, NetworkDirection.PLAY_TO_CLIENT);
        var local = Minecraft.m_91087_().f_91074_;
        if (local != null && local.serverPlayer == to) receive(buf, null);
    }

    public void sendToServer(Object msg) {
        FriendlyByteBuf buf = encode(msg, NetworkDirection.PLAY_TO_SERVER);
        receive(buf, Minecraft.m_91087_().f_91074_.serverPlayer);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M msg, NetworkDirection direction) {
        Message<M> m = (Message<M>) byClass.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass() + " on " + name);
        if (m.direction != direction) throw new IllegalStateException(msg.getClass().getSimpleName() + " may not be sent " + direction);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(m.id);
        m.encoder.accept(msg, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void receive(FriendlyByteBuf buf, ServerPlayer sender) {
        Message<M> m = (Message<M>) byId.get(buf.m_130242_());
        M msg = m.decoder.apply(buf);
        if (buf.readableBytes() > 0) throw new IllegalStateException("Message " + msg.getClass().getSimpleName() + " left " + buf.readableBytes() + " bytes unread");
        NetworkEvent.Context ctx = new NetworkEvent.Context(m.direction, sender);
        // The handler runs at once, on the thread that called send or sendToServer, before that
        // call returns. Forge's consumerMainThread instead queues it onto the receiving side's
        // main thread and marks the packet handled.
        m.consumer.accept(msg, () -> ctx);
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id, NetworkDirection direction) { this.type = type; this.id = id; this.direction = direction; }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }
        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { this.consumer = consumer; return this; }

        public void add() {
            Message<M> m = new Message<>(id, direction, encoder, decoder, consumer);
            if (byId.put(id, m) != null) throw new IllegalStateException("Duplicate message id " + id + " on " + name);
            byClass.put(type, m);
        }
    }
}
