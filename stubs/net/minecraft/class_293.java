package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code VertexFormat} (class_293): only its draw modes. */
public class class_293 {
    /** {@code DrawMode}: LINES, QUADS. */
    public enum class_5596 {
        field_27377, field_27382
    }
}
