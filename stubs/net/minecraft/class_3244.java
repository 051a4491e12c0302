package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft 1.18.2 {@code ServerPlayNetworkHandler} (class_3244): the server end of a connection. */
public class class_3244 {
    public final MinecraftServer field_14148;
    public final class_3222 field_14140;

    public class_3244(MinecraftServer server, class_3222 player) {
        this.field_14148 = server;
        this.field_14140 = player;
    }
}
