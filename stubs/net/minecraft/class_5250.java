package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code MutableText} (class_5250). */
public interface class_5250 extends class_2561 {
}
