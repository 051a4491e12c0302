/*
 * JOML float vector with unit axes and builders for axis-angle quaternions.
 */
package net.minecraft;

import org.joml.Vector3f;

/** Stand-in for Minecraft 1.18.2 {@code Vec3f} (class_1160), on JOML's vector. */
public class class_1160 extends Vector3f {
    public static final class_1160 field_20703 = new class_1160(1.0F, 0.0F, 0.0F);
    public static final class_1160 field_20705 = new class_1160(0.0F, 1.0F, 0.0F);
    public static final class_1160 field_20707 = new class_1160(0.0F, 0.0F, 1.0F);

    public class_1160(float x, float y, float z) {
        super(x, y, z);
    }

    public float method_4943() {
        return x;
    }

    public float method_4945() {
        return y;
    }

    public float method_4947() {
        return z;
    }

    public void method_23215(class_4581 matrix) {
        mul(matrix);
    }

    public class_1158 method_23214(float degrees) {
        return new class_1158(this, degrees, true);
    }

    public class_1158 method_23626(float radians) {
        return new class_1158(this, radians, false);
    }
}
