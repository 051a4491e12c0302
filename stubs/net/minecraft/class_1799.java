package net.minecraft;

/** Stand-in for Minecraft 1.18.2 {@code ItemStack} (class_1799): an item name and a count. */
public class class_1799 {
    private final String item;
    private final int count;

    public class_1799(String item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return count <= 0;
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
