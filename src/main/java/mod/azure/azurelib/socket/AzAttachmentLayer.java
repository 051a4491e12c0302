/*
 * Draws attachments at bone sockets while the model is rendered bone by bone. Attaching files each
 * socket under its locator name when it has one and otherwise under its bone name. For each bone,
 * renderForBone first draws the entries filed under that bone's name, then the entries for each
 * locator the bone declares. Each entry goes through renderAt, which moves the pose to the bone
 * pivot, applies offsets and rotations, calls the attachment, and restores the pose. After
 * anything is drawn, the model's vertex consumer is fetched again. preRender and render do
 * nothing.
 */
package mod.azure.azurelib.socket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;
import mod.azure.azurelib.render.AzRendererPipelineContext;
import mod.azure.azurelib.render.layer.AzRenderLayer;

import net.minecraft.class_1160;
import net.minecraft.class_4587;

import org.jetbrains.annotations.Nullable;

/**
 * Render layer that draws attachments at bone sockets, keyed by bone name or locator name.
 */
public class AzAttachmentLayer<K, T> implements AzRenderLayer<K, T> {
    /**
     * Pairs a socket with what to draw there: the socket supplies placement (offsets and angles)
     * and the attachment does the drawing.
     */
    private record Entry<T>(AzBoneSocket socket, AzAttachment<T> attachment) {
    }

    /**
     * Each registered entry lands in exactly one of these maps; attaching the same socket twice
     * adds two entries, so it is drawn twice.
     */
    private final Map<String, List<Entry<T>>> byBone = new HashMap<>();
    private final Map<String, List<Entry<T>>> byLocator = new HashMap<>();

    public AzAttachmentLayer<K, T> attach(AzBoneSocket socket, AzAttachment<T> attachment) {
        Objects.requireNonNull(socket, "socket");
        Objects.requireNonNull(attachment, "attachment");
        Entry<T> entry = new Entry<>(socket, attachment);
        // The AzBoneSocket constructor guarantees that exactly one of locator and bone is
        // non-null, so this test alone picks the map.
        if (socket.locator() != null) {
            byLocator.computeIfAbsent(socket.locator(), name -> new ArrayList<>()).add(entry);
        } else {
            byBone.computeIfAbsent(socket.bone(), name -> new ArrayList<>()).add(entry);
        }
        return this;
    }

    @Override
    public void preRender(AzRendererPipelineContext<K, T> renderer) {
    }

    @Override
    public void render(AzRendererPipelineContext<K, T> renderer) {
    }

    @Override
    public void renderForBone(AzRendererPipelineContext<K, T> renderer, AzBone bone) {
        boolean rendered = false;

        List<Entry<T>> boneEntries = this.byBone.get(bone.getName());
        if (boneEntries != null) {
            for (Entry<T> entry : boneEntries) {
                renderAt(renderer, bone, null, entry);
            }
            rendered = true;
        }

        // These guards skip the walk over the bone's locators when no locator sockets are
        // registered or the bone declares no locators.
        if (!this.byLocator.isEmpty() && !bone.getLocators().isEmpty()) {
            for (AzBoneLocator locator : bone.getLocators().values()) {
                List<Entry<T>> locatorEntries = this.byLocator.get(locator.name());
                if (locatorEntries == null) {
                    continue;
                }
                for (Entry<T> entry : locatorEntries) {
                    renderAt(renderer, bone, locator, entry);
                }
                rendered = true;
            }
        }

        // The buffer is fetched again only when at least one attachment ran, so bones with no
        // sockets keep their current consumer untouched.
        if (rendered) {
            // Attachments may have drawn into other buffers; restore the model's vertex consumer.
            renderer.setVertexConsumer(renderer.multiBufferSource().getBuffer(renderer.renderType()));
        }
    }

    private void renderAt(AzRendererPipelineContext<K, T> renderer, AzBone bone, @Nullable AzBoneLocator locator, Entry<T> entry) {
        class_4587 poseStack = renderer.poseStack();
        AzBoneSocket socket = entry.socket();

        // The push is paired with the pop in the finally block, so the pose is restored even if an
        // attachment throws and later bones are not drawn shifted.
        poseStack.method_22903();
        try {
            // Carry the pose into the bone's own space, starting at its pivot.
            poseStack.method_22904(bone.getPivotX() / 16, bone.getPivotY() / 16, bone.getPivotZ() / 16);

            // A locator's offset adds to the socket's offset, and the locator's rotation is
            // applied before the socket's, so the socket angles act in the locator's frame.
            if (locator != null) {
                place(poseStack, locator.offsetX() + socket.offsetX(), locator.offsetY() + socket.offsetY(), locator.offsetZ() + socket.offsetZ());
                rotate(poseStack, locator.rotationX(), locator.rotationY(), locator.rotationZ());
            } else {
                place(poseStack, socket.offsetX(), socket.offsetY(), socket.offsetZ());
            }
            rotate(poseStack, socket.rotationX(), socket.rotationY(), socket.rotationZ());

            entry.attachment().render(renderer, bone);
        } finally {
            poseStack.method_22909();
        }
    }

    /**
     * Offsets are in sixteenths of a block with X mirrored: an offset of (2, 0, 4) translates by
     * (-0.125, 0, 0.25). An all-zero offset skips the translation.
     */
    private static void place(class_4587 poseStack, float x, float y, float z) {
        if (x != 0 || y != 0 || z != 0) {
            poseStack.method_22904(-x / 16, y / 16, z / 16);
        }
    }

    /**
     * Applies Z, then Y, then X, with Y and X negated; AzBoneSockets.rotateBasis uses the same
     * signs, so the world-space transform it computes matches what is drawn here.
     */
    private static void rotate(class_4587 poseStack, float rotX, float rotY, float rotZ) {
        if (rotZ != 0) {
            poseStack.method_22907(class_1160.field_20707.method_23214(rotZ));
        }
        if (rotY != 0) {
            poseStack.method_22907(class_1160.field_20705.method_23214(-rotY));
        }
        if (rotX != 0) {
            poseStack.method_22907(class_1160.field_20703.method_23214(-rotX));
        }
    }
}
