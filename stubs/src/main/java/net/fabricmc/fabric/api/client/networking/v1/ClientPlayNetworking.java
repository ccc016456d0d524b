// Stand-in for Fabric API: sends the client's payloads to the server, through their stream codecs.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {

    /** The server's copy of this client's player: where the payloads go. */
    private static ServerPlayer connection;

    private ClientPlayNetworking() {
    }

    public static void connect(ServerPlayer player) {
        connection = player;
    }

    /**
     * Unlike Fabric, which sends over the network, this round-trips the payload through its codec
     * and hands it straight to the server receiver.
     */
    public static void send(CustomPacketPayload payload) {
        sendTyped(payload.type(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void sendTyped(CustomPacketPayload.Type<T> type,
            CustomPacketPayload payload) {
        StreamCodec<? super RegistryFriendlyByteBuf, T> codec = PayloadTypeRegistry.serverboundPlay().codec(type);
        if (codec == null) throw new IllegalArgumentException("payload type not registered: " + type.id());
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        codec.encode(buffer, (T) payload);
        ServerPlayNetworking.receive(codec.decode(buffer), connection);
    }
}
