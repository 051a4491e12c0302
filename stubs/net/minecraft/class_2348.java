package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code DefaultedRegistry} (class_2348), the type of the entity type registry. */
public class class_2348<T> extends class_2378<T> {
}
