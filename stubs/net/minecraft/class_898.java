package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import mod.azure.azurelib.mixins.EntityRenderDispatcherAccessor;

/**
 * Stand-in for Minecraft 1.18.2 {@code EntityRenderDispatcher} (class_898): the renderers by entity type, the
 * hitbox debug switch, and rendering one entity at a camera-relative position. It implements AzureLib's accessor
 * itself, as Mixin would make it.
 */
public class class_898 implements EntityRenderDispatcherAccessor {
    private final Map<class_1299<?>, class_897<?>> field_4696 = new HashMap<>();
    private boolean renderHitboxes;

    @Override
    public Map<class_1299<?>, class_897<?>> azurelib$getRenderers() {
        return field_4696;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_1297> class_897<? super T> method_3953(T entity) {
        return (class_897<? super T>) field_4696.get(entity.method_5864());
    }

    public boolean method_3958() {
        return renderHitboxes;
    }

    public void method_3955(boolean value) {
        renderHitboxes = value;
    }

    public <E extends class_1297> void method_3954(E entity, double x, double y, double z, float yaw, float tickDelta,
            class_4587 matrices, class_4597 vertexConsumers, int light) {
        class_897<? super E> renderer = method_3953(entity);
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        renderer.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
}
