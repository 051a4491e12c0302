package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code Hand} (class_1268): MAIN_HAND, OFF_HAND. */
public enum class_1268 {
    field_5808, field_5810
}
