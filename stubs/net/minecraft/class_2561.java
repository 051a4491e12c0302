package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code Text} (class_2561). */
public interface class_2561 {
    String method_10851();
}
