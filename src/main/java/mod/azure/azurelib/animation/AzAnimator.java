package mod.azure.azurelib.animation;

import mod.azure.azurelib.animation.cache.AzBoneCache;
import mod.azure.azurelib.model.AzBakedModel;

/**
 * Animates one animatable, keyed by {@code K}, through the bones of the model the renderer poses for it.
 */
public class AzAnimator<K, T> {
    private final AzAnimationContext<T> context;

    public AzAnimator(AzBakedModel model) {
        this.context = new AzAnimationContext<>(new AzBoneCache(model));
    }

    public AzAnimationContext<T> context() {
        return context;
    }
}
