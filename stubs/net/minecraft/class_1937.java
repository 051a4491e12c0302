package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft 1.18.2 {@code World} (class_1937): the side, the clock and the entities by id. The host
 * advances {@link #time} and spawns entities; there are no chunks, blocks or ticking.
 */
public class class_1937 {
    public final boolean field_9236;
    public long time;
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();

    public class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public long method_8510() {
        return time;
    }

    public class_1297 method_8469(int id) {
        return entities.get(id);
    }

    public boolean method_8649(class_1297 entity) {
        entity.field_6002 = this;
        entities.put(entity.method_5628(), entity);
        return true;
    }

    protected Collection<class_1297> entities() {
        return entities.values();
    }
}
