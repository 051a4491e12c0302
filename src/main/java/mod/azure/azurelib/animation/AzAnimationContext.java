package mod.azure.azurelib.animation;

import mod.azure.azurelib.animation.cache.AzBoneCache;

/**
 * What an animator works on for one animatable: its bone cache.
 */
public class AzAnimationContext<T> {
    private final AzBoneCache boneCache;

    public AzAnimationContext(AzBoneCache boneCache) {
        this.boneCache = boneCache;
    }

    public AzBoneCache boneCache() {
        return boneCache;
    }
}
