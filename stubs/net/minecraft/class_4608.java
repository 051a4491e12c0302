package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code OverlayTexture} (class_4608): the packed "no overlay" value. */
public final class class_4608 {
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
