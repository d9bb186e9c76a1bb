// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel, written from this project's calls; not the real class.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One JVM holds the server and the local client: a packet is encoded (its id byte first) and
 * decoded by the id it carries, then handled on the other side. Packets sent to players are kept,
 * decoded, for inspection; only the local client's player handles them.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    private static final int KEPT_PER_PLAYER = 256;

    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new TreeMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<UUID, List<Object>> sent = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    /** Client to server: handled with the local client's player as sender. */
    public <M> void sendToServer(M message) {
        // The message is handled in-process, and only when the local client's player is a
        // ServerPlayer; Forge writes it to the client's connection to the server.
        ServerPlayer sender = Minecraft.m_91087_().f_91074_ instanceof ServerPlayer p ? p : null;
        if (sender == null) throw new IllegalStateException("sendToServer on " + name + " without a connection to a server");
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Host: a packet from another player's client (a LAN guest), handled with that player as sender. */
    public <M> void receiveFrom(ServerPlayer sender, M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Server to client: handled on the local client, or kept when the player is someone else's client. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = target.player();
        Object decoded = transfer(message);
        synchronized (sent) {
            List<Object> list = sent.computeIfAbsent(player.m_20148_(), k -> new ArrayList<>());
            list.add(decoded);
            if (list.size() > KEPT_PER_PLAYER) list.remove(0);
        }
        // Nothing crosses a network: for a player other than the local client's, the message is
        // only kept in sent and never handled, whereas Forge delivers it to that player's client.
        if (Minecraft.m_91087_().f_91074_ == player) handle(decoded, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    /** The decoded packets sent to a player (oldest first, the last 256). */
    public List<Object> sentTo(UUID player) {
        synchronized (sent) {
            return List.copyOf(sent.getOrDefault(player, Collections.emptyList()));
        }
    }

    /** Registered message classes by id. */
    public Map<Integer, Class<?>> messageTypes() {
        Map<Integer, Class<?>> types = new TreeMap<>();
        byId.forEach((id, m) -> types.put(id, m.type()));
        return types;
    }

    private void deliver(Object message, NetworkDirection side, ServerPlayer sender) {
        handle(transfer(message), side, sender);
    }

    @SuppressWarnings("unchecked")
    private <M> Object transfer(M message) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(out.id());
        out.encoder().accept(message, buf);
        int id = buf.readByte() & 0xFF;
        Message<?> in = byId.get(id);
        if (in == null) throw new IllegalStateException("Received invalid discriminator byte " + id + " on channel " + name);
        return in.decoder().apply(buf);
    }

    @SuppressWarnings("unchecked")
    private <M> void handle(M decoded, NetworkDirection side, ServerPlayer sender) {
        Message<M> in = (Message<M>) byType.get(decoded.getClass());
        if (in == null) throw new IllegalStateException("Decoded unregistered message " + decoded.getClass().getName() + " on channel " + name);
        if (in.direction() != side) {
            LOGGER.error("Attempted to receive {} on channel {} for direction {}, but it is registered for {}; dropped",
                    decoded.getClass().getSimpleName(), name, side, in.direction());
            return;
        }
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The handler runs at once on the calling thread, and packetHandled stays as the handler
        // sets it; Forge's consumerMainThread queues the handler on the main thread and marks the
        // packet handled itself.
        in.handler().accept(decoded, () -> context);
    }

    private void add(Message<?> message) {
        if (message.id() < 0 || message.id() > 255) throw new IllegalArgumentException("Message id " + message.id() + " does not fit the discriminator byte");
        if (byId.containsKey(message.id())) throw new IllegalArgumentException("Duplicate message id " + message.id() + " on channel " + name);
        if (byType.containsKey(message.type())) throw new IllegalArgumentException("Message " + message.type().getName() + " registered twice on channel " + name);
        byId.put(message.id(), message);
        byType.put(message.type(), message);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> handler;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler, run on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.handler = handler;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || handler == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.add(new Message<>(id, type, direction, encoder, decoder, handler));
        }
    }
}
