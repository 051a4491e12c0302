package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code BlockState} (class_2680): a block name. */
public record class_2680(String block) {
}
