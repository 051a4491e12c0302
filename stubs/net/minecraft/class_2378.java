package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.18.2 {@code Registry} (class_2378): entries by id, in registration order. */
public class class_2378<T> implements Iterable<T> {
    public static final class_2348<class_1299<?>> field_11145 = new class_2348<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        registry.ids.put(entry, id);
        return entry;
    }

    public class_2960 method_10221(T entry) {
        // An entry never registered gives null here, unlike the game's defaulted registries, which
        // give their default id.
        return ids.get(entry);
    }

    @Override
    public Iterator<T> iterator() {
        return ids.keySet().iterator();
    }
}
