/*
 * Carries the fixed inputs of one render call together with one mutable vertex consumer, passed to
 * each render layer and read when cubes are drawn.
 */
package mod.azure.azurelib.render;

import net.minecraft.class_1921;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

/**
 * The state of one render call, shared with the render layers.
 */
public class AzRendererPipelineContext<K, T> {
    private final T animatable;
    private final class_4587 poseStack;
    private final class_4597 multiBufferSource;
    private final class_1921 renderType;
    /**
     * Packed light and overlay go unchanged into every vertex the renderer writes.
     */
    private final int packedLight;
    private final int packedOverlay;
    private class_4588 vertexConsumer;

    public AzRendererPipelineContext(T animatable, class_4587 poseStack, class_4597 multiBufferSource, class_1921 renderType, int packedLight, int packedOverlay) {
        this.animatable = animatable;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.renderType = renderType;
        this.packedLight = packedLight;
        this.packedOverlay = packedOverlay;
        // Fetched at construction, so a consumer for the render type exists before any layer runs.
        this.vertexConsumer = multiBufferSource.getBuffer(renderType);
    }

    public T animatable() {
        return animatable;
    }

    public class_4587 poseStack() {
        return poseStack;
    }

    public class_4597 multiBufferSource() {
        return multiBufferSource;
    }

    public class_1921 renderType() {
        return renderType;
    }

    public int packedLight() {
        return packedLight;
    }

    public int packedOverlay() {
        return packedOverlay;
    }

    /** The consumer the model's cubes are drawn into. */
    public class_4588 vertexConsumer() {
        return vertexConsumer;
    }

    /**
     * The only mutable field: a layer can swap the buffer, and drawing reads whatever was set last
     * for the rest of the call.
     */
    public void setVertexConsumer(class_4588 vertexConsumer) {
        this.vertexConsumer = vertexConsumer;
    }
}
