package mod.azure.azurelib.render.layer;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;

/**
 * Extra drawing a renderer runs: before the model, at each bone with the pose at that bone, and after the model.
 */
public interface AzRenderLayer<K, T> {
    void preRender(AzRendererPipelineContext<K, T> context);

    /**
     * Runs after the whole model, where preRender runs before it.
     */
    void render(AzRendererPipelineContext<K, T> context);

    void renderForBone(AzRendererPipelineContext<K, T> context, AzBone bone);
}
