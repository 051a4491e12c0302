package mod.azure.azurelib.animation;

import java.util.Map;
import java.util.WeakHashMap;

import mod.azure.azurelib.animation.dispatch.AzPendingDispatches;

import org.jetbrains.annotations.Nullable;

/**
 * The animator of each animatable, kept weakly. Attaching one replays the dispatches queued before it existed.
 */
public final class AzAnimatorAccessor {
    private static final Map<Object, AzAnimator<?, ?>> ANIMATORS = new WeakHashMap<>();

    private AzAnimatorAccessor() {}

    @Nullable
    @SuppressWarnings("unchecked")
    public static <K, T> AzAnimator<K, T> getOrNull(T animatable) {
        return (AzAnimator<K, T>) ANIMATORS.get(animatable);
    }

    public static <K, T> void set(T animatable, AzAnimator<K, T> animator) {
        ANIMATORS.put(animatable, animator);
        AzPendingDispatches.flush(animatable, animator);
    }
}
