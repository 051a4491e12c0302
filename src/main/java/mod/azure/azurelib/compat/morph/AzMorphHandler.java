package mod.azure.azurelib.compat.morph;

import net.minecraft.class_1309;

/**
 * Drives the state of a morph shape, called after the player's clocks and
 * movement state have been mirrored onto the shape.
 */
@FunctionalInterface
public interface AzMorphHandler<T extends class_1309> {

	/**
	 * A RuntimeException thrown here stops morph handling for the shape's whole entity type.
	 */
	void onMorphTick(T shape, AzMorphContext context);
}
