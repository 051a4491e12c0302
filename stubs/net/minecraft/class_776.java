package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft 1.18.2 {@code BlockRenderManager} (class_776). The game's renderer is not rebuilt: it
 * records each block state it is asked to draw with the pose it was given.
 */
public class class_776 {
    public final List<Map.Entry<class_2680, class_1159>> drawn = new ArrayList<>();

    public void method_3353(class_2680 state, class_4587 matrices, class_4597 vertexConsumers, int light, int overlay) {
        drawn.add(Map.entry(state, matrices.method_23760().method_23761().method_22673()));
    }
}
