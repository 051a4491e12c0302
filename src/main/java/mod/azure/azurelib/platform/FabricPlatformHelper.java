/*
 * Answers AzureLib's platform queries on Fabric: mod presence and the development flag come from
 * Fabric Loader, while reach depends only on whether the player is in creative, with no attribute
 * read.
 */
package mod.azure.azurelib.platform;

import mod.azure.azurelib.platform.services.IPlatformHelper;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;

public final class FabricPlatformHelper implements IPlatformHelper {

	@Override
	public boolean isModLoaded(String modId) {
		return FabricLoader.getInstance().isModLoaded(modId);
	}

	@Override
	public boolean isDevelopmentEnvironment() {
		return FabricLoader.getInstance().isDevelopmentEnvironment();
	}

	/** The game's entity pick range: 6 blocks in creative, else 3. */
	@Override
	public double getEntityInteractionRange(class_1657 player) {
		return player.method_7337() ? 6.0 : 3.0;
	}
}
