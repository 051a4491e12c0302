package mod.azure.azurelib.platform.services;

import net.minecraft.class_1657;

/**
 * What AzureLib asks of the mod loader and the game.
 */
public interface IPlatformHelper {

	boolean isModLoaded(String modId);

	boolean isDevelopmentEnvironment();

	/** How far the player reaches to hit or use an entity, in blocks. */
	double getEntityInteractionRange(class_1657 player);
}
