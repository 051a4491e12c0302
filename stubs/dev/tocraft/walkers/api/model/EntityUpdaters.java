/*
 * A static map holds one updater per entity type, and registering again replaces it.
 */
package dev.tocraft.walkers.api.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1309;

/** Stand-in for Walkers' {@code EntityUpdaters}: one updater per entity type. */
public final class EntityUpdaters {
    private static final Map<class_1299<?>, EntityUpdater<?>> UPDATERS = new HashMap<>();

    private EntityUpdaters() {
    }

    public static <T extends class_1309> void register(class_1299<T> type, EntityUpdater<T> updater) {
        UPDATERS.put(type, updater);
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_1309> EntityUpdater<T> getUpdater(class_1299<T> type) {
        return (EntityUpdater<T>) UPDATERS.get(type);
    }
}
