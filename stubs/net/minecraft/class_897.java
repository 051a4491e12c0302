package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code EntityRenderer} (class_897): the base of every entity renderer. */
public abstract class class_897<T extends class_1297> {
    protected final class_898 field_4676;

    protected class_897(class_5617.class_5618 ctx) {
        this.field_4676 = ctx.method_32166();
    }

    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers,
            int light) {
    }

    public abstract class_2960 method_3931(T entity);
}
