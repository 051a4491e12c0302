/*
 * Resolves a socket on the client from the animated model. It finds the entity's animator and
 * baked model, then the bone, either by name or by searching for the bone that declares the
 * locator. The bone's local-space matrix is required, and the first request only switches tracking
 * on and fails. The offset point and the three unit axes are transformed by that matrix, the axes
 * are rotated by the locator and socket angles, and the entity position is added. Two static
 * buffers are shared by all calls and overwritten each time, so calls must not overlap. Any false
 * result lets AzBoneSockets fall back to the hitbox.
 */
package mod.azure.azurelib.socket;

import mod.azure.azurelib.animation.AzAnimator;
import mod.azure.azurelib.animation.AzAnimatorAccessor;
import mod.azure.azurelib.model.AzBakedModel;
import mod.azure.azurelib.model.AzBone;
import mod.azure.azurelib.model.AzBoneLocator;

import net.minecraft.class_1159;
import net.minecraft.class_1162;
import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

final class AzBoneSocketsClient {
    /**
     * Scratch vector and 3x3 basis (three axes of three floats) reused on every call; BASIS is
     * what gets handed to dest.set.
     */
    private static final class_1162 SCRATCH = new class_1162();
    private static final float[] BASIS = new float[9];

    private AzBoneSocketsClient() {
    }

    static boolean resolve(class_1297 entity, AzBoneSocket socket, float partialTick, AzSocketTransform dest) {
        AzAnimator<Object, class_1297> animator = AzAnimatorAccessor.getOrNull(entity);
        // Entities without an animator, or whose animator has no context, cannot be resolved here.
        if (animator == null || animator.context() == null) {
            return false;
        }
        AzBakedModel model = animator.context().boneCache().getBakedModel();
        AzBoneLocator locator = null;
        AzBone bone;
        if (socket.locator() != null) {
            bone = findLocatorBone(model, socket.locator());
            if (bone == null) {
                return false;
            }
            locator = bone.getLocators().get(socket.locator());
        } else {
            bone = model.getBoneOrNull(socket.bone());
            if (bone == null) {
                return false;
            }
        }
        // This first call returns false after enabling tracking; later calls can succeed, and
        // until then the caller falls back to the server hitbox.
        if (!bone.isTrackingMatrices()) {
            // Matrices are only tracked once requested, so this socket can't be resolved yet.
            bone.setTrackingMatrices(true);
            return false;
        }

        // Locator offsets add to the socket's own offset, in the bone's space.
        float ox = socket.offsetX() + (locator == null ? 0f : locator.offsetX());
        float oy = socket.offsetY() + (locator == null ? 0f : locator.offsetY());
        float oz = socket.offsetZ() + (locator == null ? 0f : locator.offsetZ());

        class_1159 matrix = bone.getLocalSpaceMatrix();
        // A w of 1 makes the matrix's translation apply to the point. The offset is in sixteenths
        // with X mirrored, so (8, 0, 0) becomes (-0.5, 0, 0) before the transform.
        SCRATCH.method_23851(-ox / 16f, oy / 16f, oz / 16f, 1f);
        SCRATCH.method_22674(matrix);

        float px = SCRATCH.method_4953();
        float py = SCRATCH.method_4956();
        float pz = SCRATCH.method_4957();
        // A w of 0 transforms these as directions, ignoring translation, so the basis holds the
        // bone's transformed X, Y and Z axes in that order.
        column(matrix, 1f, 0f, 0f, 0);
        column(matrix, 0f, 1f, 0f, 3);
        column(matrix, 0f, 0f, 1f, 6);
        // The locator rotation comes before the socket rotation, the same order the render layer
        // uses.
        if (locator != null) {
            AzBoneSockets.rotateBasis(BASIS, locator.rotationX(), locator.rotationY(), locator.rotationZ());
        }
        AzBoneSockets.rotateBasis(BASIS, socket.rotationX(), socket.rotationY(), socket.rotationZ());

        // The matrix result is relative to the entity, so the entity position at partialTick is
        // added to turn it into world space.
        class_243 origin = entity.method_30950(partialTick);
        dest.set(origin.field_1352 + px, origin.field_1351 + py, origin.field_1350 + pz, BASIS);
        return true;
    }

    // Writes the matrix-transformed direction (x, y, z) into BASIS at the given offset.
    private static void column(class_1159 matrix, float x, float y, float z, int offset) {
        SCRATCH.method_23851(x, y, z, 0f);
        SCRATCH.method_22674(matrix);
        BASIS[offset] = SCRATCH.method_4953();
        BASIS[offset + 1] = SCRATCH.method_4956();
        BASIS[offset + 2] = SCRATCH.method_4957();
    }

    /**
     * Finds the bone that declares the named locator.
     */
    @Nullable
    static AzBone findLocatorBone(AzBakedModel model, String locator) {
        // Returns the first bone in getBonesByName iteration order that declares the locator; a
        // locator name declared on several bones resolves to whichever of them comes first.
        for (AzBone bone : model.getBonesByName().values()) {
            if (bone.getLocators().containsKey(locator)) {
                return bone;
            }
        }
        return null;
    }
}
