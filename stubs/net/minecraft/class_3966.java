package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code EntityHitResult} (class_3966): only a parameter type here. */
public class class_3966 {
}
