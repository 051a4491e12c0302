package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.18.2 {@code RenderLayer} (class_1921): a name, a draw mode and the translucent flag. */
public class class_1921 {
    private static final class_1921 LINES = new class_1921("lines", class_293.class_5596.field_27377, false);
    private static final Map<class_2960, class_1921> TRANSLUCENT = new HashMap<>();
    private final String name;
    private final class_293.class_5596 drawMode;
    /** Private in the game; public here as AzureLib's access widener makes it. */
    public final boolean field_21402;

    public class_1921(String name, class_293.class_5596 drawMode, boolean translucent) {
        this.name = name;
        this.drawMode = drawMode;
        this.field_21402 = translucent;
    }

    public class_293.class_5596 method_23033() {
        return drawMode;
    }

    public static class_1921 method_23594() {
        return LINES;
    }

    public static class_1921 method_23580(class_2960 texture) {
        return TRANSLUCENT.computeIfAbsent(texture, t -> new class_1921("entity_translucent[" + t + "]",
                class_293.class_5596.field_27382, true));
    }

    @Override
    public String toString() {
        return name;
    }
}
