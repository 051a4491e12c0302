package mod.azure.azurelib.socket;

import net.minecraft.class_243;

/**
 * A resolved socket: its world position and its rotation as a basis of three axis columns (x, y, z).
 */
public final class AzSocketTransform {
    private double x;
    private double y;
    private double z;
    /**
     * Column-major: x axis at 0 to 2, y at 3 to 5, z at 6 to 8.
     */
    private final float[] basis = new float[9];

    public void set(double x, double y, double z, float[] basis) {
        this.x = x;
        this.y = y;
        this.z = z;
        // Copied in, so later changes to the caller's array leave this socket unchanged.
        System.arraycopy(basis, 0, this.basis, 0, 9);
    }

    public class_243 position() {
        return new class_243(x, y, z);
    }

    /** The rotation: columns x, y and z, three floats each. */
    public float[] basis() {
        // A fresh copy each call; editing it does not alter the stored rotation.
        return basis.clone();
    }
}
