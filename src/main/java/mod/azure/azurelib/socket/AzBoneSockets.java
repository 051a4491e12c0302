package mod.azure.azurelib.socket;

import mod.azure.azurelib.hitbox.AzHitboxes;
import mod.azure.azurelib.hitbox.AzOrientedBox;

import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * Bone socket resolution. On the client a socket resolves through the animated model; otherwise, or when that fails,
 * it falls back to the socket's server hitbox.
 */
public final class AzBoneSockets {
    private AzBoneSockets() {
    }

    /**
     * Resolves {@code socket} into {@code dest} in world space. Returns whether it could be resolved.
     */
    public static boolean resolve(class_1297 entity, AzBoneSocket socket, float partialTick, AzSocketTransform dest) {
        // The model path runs only when field_9236 is set on the entity's level. If it fails (no
        // animator, no bone, matrices not yet tracked), the server hitbox is tried instead.
        if (entity.field_6002.field_9236 && AzBoneSocketsClient.resolve(entity, socket, partialTick, dest)) {
            return true;
        }
        return resolveThroughHitbox(entity, socket, dest);
    }

    /**
     * Just the world position, or {@code null} if the socket can't be resolved.
     */
    @Nullable
    public static class_243 position(class_1297 entity, AzBoneSocket socket, float partialTick) {
        // This allocates a transform per call; callers resolving often can pass their own to
        // resolve.
        AzSocketTransform transform = new AzSocketTransform();
        return resolve(entity, socket, partialTick, transform) ? transform.position() : null;
    }

    /**
     * Resolves through the socket's server hitbox: the box centre gives the position and its axes the rotation.
     */
    private static boolean resolveThroughHitbox(class_1297 entity, AzBoneSocket socket, AzSocketTransform dest) {
        if (socket.serverHitbox() == null) {
            return false;
        }
        AzOrientedBox box = AzHitboxes.getWorldBox(entity, socket.serverHitbox());
        if (box == null) {
            return false;
        }
        class_243 u = box.axisX();
        class_243 v = box.axisY();
        class_243 w = box.axisZ();
        // Layout: the X, Y and Z axes stored as consecutive (x, y, z) triples, the same layout
        // AzBoneSocketsClient fills.
        float[] basis = {(float) u.field_1352, (float) u.field_1351, (float) u.field_1350, (float) v.field_1352, (float) v.field_1351, (float) v.field_1350, (float) w.field_1352, (float) w.field_1351, (float) w.field_1350};
        rotateBasis(basis, socket.rotationX(), socket.rotationY(), socket.rotationZ());
        dest.set(box.centerX(), box.centerY(), box.centerZ(), basis);
        return true;
    }

    /**
     * Rotates the basis by the given angles in degrees, with the same signs the render layer uses.
     */
    static void rotateBasis(float[] basis, float degX, float degY, float degZ) {
        // All-zero angles leave the basis untouched.
        if (degX == 0f && degY == 0f && degZ == 0f) {
            return;
        }
        // Converts degrees to radians and negates X and Y to match the render layer. For example,
        // degY = 90 gives yaw ≈ -1.5708.
        float pitch = -degX * 0.017453292F;
        float yaw = -degY * 0.017453292F;
        float roll = degZ * 0.017453292F;
        float cx = (float) Math.cos(pitch);
        float sx = (float) Math.sin(pitch);
        float cy = (float) Math.cos(yaw);
        float sy = (float) Math.sin(yaw);
        float cz = (float) Math.cos(roll);
        float sz = (float) Math.sin(roll);
        // R = Rz · Ry · Rx, the same order as the layer's Z, Y, X calls.
        float r00 = cz * cy;
        float r01 = cz * sy * sx - sz * cx;
        float r02 = cz * sy * cx + sz * sx;
        float r10 = sz * cy;
        float r11 = sz * sy * sx + cz * cx;
        float r12 = sz * sy * cx - cz * sx;
        float r20 = -sy;
        float r21 = cy * sx;
        float r22 = cy * cx;
        // Every new axis reads all three old axes, so the originals are copied first.
        float[] old = basis.clone();
        for (int row = 0; row < 3; row++) {
            float c0 = old[row];
            float c1 = old[3 + row];
            float c2 = old[6 + row];
            // New axis j is the old basis times column j of R, so the rotation happens in the
            // basis's own frame.
            basis[row] = c0 * r00 + c1 * r10 + c2 * r20;
            basis[3 + row] = c0 * r01 + c1 * r11 + c2 * r21;
            basis[6 + row] = c0 * r02 + c1 * r12 + c2 * r22;
        }
    }
}
