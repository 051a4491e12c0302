package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft 1.18.2 {@code ItemRenderer} (class_918). The game's renderer is not rebuilt: it records
 * each stack it is asked to draw with the pose it was given.
 */
public class class_918 {
    public final List<Map.Entry<class_1799, class_1159>> drawn = new ArrayList<>();

    public void method_23177(class_1309 entity, class_1799 stack, class_809.class_811 mode, boolean leftHanded,
            class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int light, int overlay, int seed) {
        drawn.add(Map.entry(stack, matrices.method_23760().method_23761().method_22673()));
    }

    public void method_23178(class_1799 stack, class_809.class_811 mode, int light, int overlay, class_4587 matrices,
            class_4597 vertexConsumers, int seed) {
        drawn.add(Map.entry(stack, matrices.method_23760().method_23761().method_22673()));
    }
}
