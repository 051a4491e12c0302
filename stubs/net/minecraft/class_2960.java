package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code Identifier} (class_2960): a namespace and a path. */
public class class_2960 {
    private final String field_13353;
    private final String field_13355;

    public class_2960(String namespace, String path) {
        // Unlike the game, this does not reject invalid namespace or path characters.
        this.field_13353 = namespace;
        this.field_13355 = path;
    }

    public String method_12836() {
        return field_13353;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return field_13353 + ":" + field_13355;
    }
}
