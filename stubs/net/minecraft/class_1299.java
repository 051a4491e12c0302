package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code EntityType} (class_1299): an identity, named through the registry. */
public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>();

    public static class_2960 method_5890(class_1299<?> type) {
        return class_2378.field_11145.method_10221(type);
    }

    @Override
    public String toString() {
        return String.valueOf(method_5890(this));
    }
}
