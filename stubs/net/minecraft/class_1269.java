package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code ActionResult} (class_1269): SUCCESS, PASS. */
public enum class_1269 {
    field_5812, field_5811
}
