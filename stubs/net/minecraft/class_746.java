package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code ClientPlayerEntity} (class_746): the local player and its connection. */
public class class_746 extends class_1657 {
    public final class_634 field_3944;

    public class_746(class_638 world, class_634 networkHandler) {
        super(world);
        this.field_3944 = networkHandler;
    }
}
