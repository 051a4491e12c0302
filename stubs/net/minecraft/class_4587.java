package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

/** Stand-in for Minecraft 1.18.2 {@code MatrixStack} (class_4587): a stack of position and normal matrices. */
public class class_4587 {
    private final Deque<class_4665> field_20898 = new ArrayDeque<>();

    public class_4587() {
        field_20898.add(new class_4665(new class_1159(), new class_4581()));
    }

    public void method_22904(double x, double y, double z) {
        method_23760().field_21327.translate((float) x, (float) y, (float) z);
    }

    public void method_22905(float x, float y, float z) {
        class_4665 entry = method_23760();
        entry.field_21327.scale(x, y, z);
        if (x != 0.0F && y != 0.0F && z != 0.0F) {
            // The game leaves normals alone for a uniform positive scale and otherwise divides the
            // inverse scale by its cube root; this passes the raw inverse and skips zero.
            entry.field_21328.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    public void method_22907(class_1158 rotation) {
        class_4665 entry = method_23760();
        entry.field_21327.rotate(rotation);
        entry.field_21328.rotate(rotation);
    }

    public void method_22903() {
        class_4665 top = method_23760();
        field_20898.addLast(new class_4665(new class_1159(top.field_21327), new class_4581(top.field_21328)));
    }

    public void method_22909() {
        field_20898.removeLast();
    }

    public class_4665 method_23760() {
        return field_20898.getLast();
    }

    public static final class class_4665 {
        final class_1159 field_21327;
        final class_4581 field_21328;

        class_4665(class_1159 positionMatrix, class_4581 normalMatrix) {
            this.field_21327 = positionMatrix;
            this.field_21328 = normalMatrix;
        }

        public class_1159 method_23761() {
            return field_21327;
        }

        public class_4581 method_23762() {
            return field_21328;
        }
    }
}
