package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code LivingEntity} (class_1309): body yaw, hurt time and swing state. */
public abstract class class_1309 extends class_1297 {
    public float field_6220;
    public float field_6283;
    public int field_6235;
    public boolean field_6252;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
    }
}
