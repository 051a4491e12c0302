package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

/**
 * Stand-in for Fabric API's {@code ClientPlayNetworking}: sending puts the packet on the client's connection, which
 * keeps it and hands it to the server end in the same process.
 */
public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static void send(class_2960 channel, class_2540 buf) {
        class_634 connection = class_310.method_1551().method_1562();
        if (connection == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        byte[] bytes = buf.array();
        connection.sent.add(Map.entry(channel, bytes));
        ServerPlayNetworking.deliver(connection.serverEnd, channel, new class_2540(bytes));
    }
}
