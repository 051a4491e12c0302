package dev.tocraft.walkers.api.model;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

/** Stand-in for Walkers' {@code EntityUpdater}: updates a player's shape entity; Walkers calls it each tick. */
@FunctionalInterface
public interface EntityUpdater<T extends class_1309> {
    void update(class_1657 player, T entity);
}
