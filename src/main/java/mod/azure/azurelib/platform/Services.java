/*
 * Resolves both platform services once, when the class initialises, taking the first provider
 * ServiceLoader finds for each; if either has none, initialisation throws and neither field
 * becomes usable.
 */
package mod.azure.azurelib.platform;

import java.util.ServiceLoader;

import mod.azure.azurelib.platform.services.AzNetwork;
import mod.azure.azurelib.platform.services.IPlatformHelper;

/**
 * The loader-specific services, found with {@link ServiceLoader}.
 */
public final class Services {

	public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);
	public static final AzNetwork NETWORK = load(AzNetwork.class);

	private Services() {
	}

	private static <T> T load(Class<T> type) {
		return ServiceLoader.load(type, Services.class.getClassLoader()).findFirst()
				.orElseThrow(() -> new IllegalStateException("No implementation of " + type.getName()));
	}
}
