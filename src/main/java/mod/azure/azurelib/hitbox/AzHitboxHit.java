package mod.azure.azurelib.hitbox;

import net.minecraft.class_243;

/**
 * A hitbox a segment crossed: its index in the set, the hitbox, and where the segment entered it.
 */
public record AzHitboxHit(int index, AzHitbox hitbox, class_243 location) {
}
