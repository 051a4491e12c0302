package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code LiteralText} (class_2585): a plain string. */
public class class_2585 implements class_5250 {
    public static final class_2561 field_24366 = new class_2585("");
    private final String field_11862;

    public class_2585(String string) {
        this.field_11862 = string;
    }

    @Override
    public String method_10851() {
        return field_11862;
    }
}
