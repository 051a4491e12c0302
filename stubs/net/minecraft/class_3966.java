package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code EntityHitResult} (class_3966): the entity hit. */
public class class_3966 {
    private final class_1297 field_17592;

    public class_3966(class_1297 entity) {
        this.field_17592 = entity;
    }

    public class_1297 method_17782() {
        return field_17592;
    }
}
