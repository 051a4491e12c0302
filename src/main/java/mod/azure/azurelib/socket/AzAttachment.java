package mod.azure.azurelib.socket;

import java.util.Objects;
import java.util.function.Function;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.render.AzRendererPipelineContext;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_809;
import net.minecraft.class_918;

/**
 * Something drawn at a bone socket, such as an item or a block.
 */
@FunctionalInterface
public interface AzAttachment<T> {
    /**
     * Draws the attachment with the pose stack already placed at the socket.
     */
    void render(AzRendererPipelineContext<?, T> renderer, AzBone bone);

    /**
     * Renders an item the way a held item is drawn, in that item's own resolved model context.
     *
     * @param stack where the stack comes from. Return {@code null} or an empty stack to draw nothing
     * @param displayContext the pose to hold it with
     */
    static <T> AzAttachment<T> item(Function<T, class_1799> stack, class_809.class_811 displayContext) {
        // Both arguments are checked when the attachment is built, so a missing one fails at setup
        // rather than in the middle of a frame.
        Objects.requireNonNull(stack, "stack");
        Objects.requireNonNull(displayContext, "displayContext");
        return (renderer, bone) -> {
            T animatable = renderer.animatable();
            var itemStack = stack.apply(animatable);
            // A null or empty stack draws nothing and leaves the pose stack untouched.
            if (itemStack == null || itemStack.method_7960()) {
                return;
            }
            class_918 itemRenderer = class_310.method_1551().method_1480();
            // Living animatables go through the overload that also takes the entity and its level.
            // Any other animatable uses the entity-less overload below.
            if (animatable instanceof class_1309 living) {
                itemRenderer.method_23177(living, itemStack, displayContext, false, renderer.poseStack(),
                        renderer.multiBufferSource(), living.field_6002, renderer.packedLight(),
                        renderer.packedOverlay(), living.method_5628());
                return;
            }
            // The animatable's hashCode fills the final int argument here, in place of the living
            // entity's value.
            itemRenderer.method_23178(itemStack, displayContext, renderer.packedLight(), renderer.packedOverlay(),
                    renderer.poseStack(), renderer.multiBufferSource(), animatable.hashCode());
        };
    }

    /**
     * Renders a world block centered on the socket at half size.
     *
     * @param state where the block comes from. Return {@code null} to draw nothing
     */
    static <T> AzAttachment<T> block(Function<T, class_2680> state) {
        Objects.requireNonNull(state, "state");
        return (renderer, bone) -> {
            class_2680 blockState = state.apply(renderer.animatable());
            if (blockState == null) {
                return;
            }
            class_4587 poseStack = renderer.poseStack();
            // Push and pop keep the half-size transform from leaking into the model or later
            // attachments.
            poseStack.method_22903();
            // Shift first, then scale: a point p lands at 0.5p - 0.25, so a block spanning 0..1
            // ends up at -0.25..0.25, centred on the socket.
            poseStack.method_22904(-0.25, -0.25, -0.25);
            poseStack.method_22905(0.5f, 0.5f, 0.5f);
            class_310.method_1551().method_1541().method_3353(blockState, poseStack,
                    renderer.multiBufferSource(), renderer.packedLight(), class_4608.field_21444);
            poseStack.method_22909();
        };
    }
}
