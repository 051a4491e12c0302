package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code ServerPlayerEntity} (class_3222): a player in a server world. */
public class class_3222 extends class_1657 {
    public class_3222(class_1937 world) {
        super(world);
    }
}
