package mod.azure.azurelib.animation.cache;

import mod.azure.azurelib.model.AzBakedModel;

/**
 * The bones an animator poses: those of the model the renderer draws for its animatable.
 */
public class AzBoneCache {
    private final AzBakedModel bakedModel;

    public AzBoneCache(AzBakedModel bakedModel) {
        this.bakedModel = bakedModel;
    }

    public AzBakedModel getBakedModel() {
        return bakedModel;
    }
}
