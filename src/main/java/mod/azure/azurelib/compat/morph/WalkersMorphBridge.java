package mod.azure.azurelib.compat.morph;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import mod.azure.azurelib.AzureLib;
import mod.azure.azurelib.mixins.EntityRenderDispatcherAccessor;
import mod.azure.azurelib.platform.Services;
import mod.azure.azurelib.render.entity.AzEntityRenderer;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2378;
import net.minecraft.class_310;
import net.minecraft.class_897;

import org.jetbrains.annotations.Nullable;

/**
 * Hooks Walkers' shape-update pipeline.
 *
 * <p>For every entity type with an AzureLib renderer or an explicit morph
 * handler, a reflectively built proxy updater is registered in Walkers'
 * {@code EntityUpdaters}. It chains to the previously registered updater and
 * forwards its {@code update(Player, LivingEntity)} calls to
 * {@link AzMorphCompat#drive}.
 *
 * <p>When Walkers is absent or its API cannot be found, the bridge disables
 * itself and does nothing.
 */
public final class WalkersMorphBridge {

	private static final String MOD_ID = "walkers";

	/** Packages the Walkers model API is searched in. */
	private static final String[] API_PACKAGES = {"dev.tocraft.walkers.api.model.", "tocraft.walkers.api.model."};

	private enum State {
		UNCHECKED, PENDING, DONE, DISABLED
	}

	/**
	 * UNCHECKED leads to PENDING or DISABLED in resolve; PENDING retries tryHook each tick until
	 * DONE or DISABLED. DONE and DISABLED are final.
	 */
	private static State state = State.UNCHECKED;
	private static Method registerMethod;
	@Nullable
	private static Method getUpdaterMethod;
	private static Method updateMethod;
	private static Class<?> updaterInterface;

	private WalkersMorphBridge() {
	}

	public static void clientTick() {
		switch (state) {
			case DONE, DISABLED -> {
				return;
			}
			// Falls through, so a successful resolve can hook in the same tick.
			case UNCHECKED -> resolve();
			default -> {
			}
		}
		if (state == State.PENDING) {
			tryHook();
		}
	}

	/**
	 * Resolves the Walkers API surface by reflection.
	 */
	private static void resolve() {
		if (!Services.PLATFORM.isModLoaded(MOD_ID)) {
			state = State.DISABLED;
			return;
		}
		try {
			Class<?> updatersClass = null;
			for (String apiPackage : API_PACKAGES) {
				try {
					updatersClass = Class.forName(apiPackage + "EntityUpdaters");
					updaterInterface = Class.forName(apiPackage + "EntityUpdater");
					break;
				} catch (ClassNotFoundException ignored) {
					// Reset so a package where only EntityUpdaters exists does not count as a
					// match.
					updatersClass = null;
				}
			}
			if (updatersClass == null) {
				throw new ClassNotFoundException("Walkers EntityUpdaters in any known package");
			}
			// Exact signature lookup, unlike findMethod, which matches by name and parameter count
			// only.
			registerMethod = updatersClass.getMethod("register", class_1299.class, updaterInterface);
			// Optional: without it, no previous updater is chained.
			getUpdaterMethod = findMethod(updatersClass, "getUpdater", 1);
			updateMethod = findMethod(updaterInterface, "update", 2);
			if (updateMethod == null) {
				throw new NoSuchMethodException("EntityUpdater.update(Player, LivingEntity)");
			}
		} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
			// Linkage errors and API changes land here too.
			state = State.DISABLED;
			AzureLib.LOGGER.warn("Walkers detected but its shape hook could not be found; morphs will not animate", exception);
			return;
		}
		state = State.PENDING;
	}

	/**
	 * Wraps the updater of every matching entity type in the driving proxy.
	 * Retried every tick until the entity renderers exist.
	 */
	private static void tryHook() {
		Map<class_1299<?>, class_897<?>> renderers =
				((EntityRenderDispatcherAccessor) class_310.method_1551().method_1561()).azurelib$getRenderers();
		// State stays PENDING, so the attempt repeats on the next tick.
		if (renderers.isEmpty()) {
			// entity renderers are not built yet: too early to inspect.
			return;
		}
		int hooked = 0;
		try {
			for (class_1299<?> type : class_2378.field_11145) {
				if (AzMorphCompat.isExcluded(type)) {
					continue;
				}
				if (!(renderers.get(type) instanceof AzEntityRenderer) && !AzMorphCompat.hasExplicitHandler(type)) {
					continue;
				}
				// Fetched before register, so the proxy wraps whatever updater was installed. If a
				// later type throws, types already hooked stay hooked while state becomes
				// DISABLED.
				Object previous = (getUpdaterMethod == null) ? null : getUpdaterMethod.invoke(null, type);
				registerMethod.invoke(null, type, createUpdater(previous));
				hooked++;
			}
		} catch (ReflectiveOperationException | LinkageError | RuntimeException exception) {
			// broken animation is better than a broken game: shapes simply
			// stay unanimated if the API moved.
			state = State.DISABLED;
			AzureLib.LOGGER.warn("Walkers detected but its shape hook could not be registered; morphs will not animate", exception);
			return;
		}
		state = State.DONE;
		AzureLib.LOGGER.info("Walkers detected: morph animations hooked for {} AzureLib entity types", hooked);
	}

	private static Object createUpdater(@Nullable Object previous) {
		// A one-element array lets the lambda drop the previous updater after it throws. Each
		// proxy has its own array, so this affects one type only.
		final Object[] chained = {previous};
		return Proxy.newProxyInstance(updaterInterface.getClassLoader(), new Class<?>[]{updaterInterface}, (proxy, method, args) -> {
			switch (method.getName()) {
				case "update" -> {
					// Calls with an unexpected argument count are ignored.
					if (args == null || args.length != 2) {
						return null;
					}
					if (chained[0] != null) {
						try {
							// The previous updater runs first, so drive's mirrored values are
							// applied after its changes.
							updateMethod.invoke(chained[0], args);
						} catch (InvocationTargetException | IllegalAccessException | RuntimeException exception) {
							// the previous updater broke: drop it for this type
							// only, the shape driving keeps running.
							AzureLib.LOGGER.warn("Walkers' own updater threw; dropping it for this type", exception);
							chained[0] = null;
						}
					}
					if (args[0] instanceof class_1657 player && args[1] instanceof class_1309 shape) {
						AzMorphCompat.drive(player, shape);
					}
					return null;
				}
				case "hashCode" -> {
					// Object methods use identity because the proxy carries no comparable state.
					// Any other interface method returns null.
					return System.identityHashCode(proxy);
				}
				case "equals" -> {
					return args != null && args.length == 1 && proxy == args[0];
				}
				case "toString" -> {
					return "AzureLib morph updater";
				}
				default -> {
					return null;
				}
			}
		});
	}

	@Nullable
	private static Method findMethod(Class<?> owner, String name, int parameterCount) {
		// getMethods includes inherited public methods in unspecified order. With overloads of
		// equal parameter count, which one is returned is undefined.
		for (Method method : owner.getMethods()) {
			if (method.getName().equals(name) && method.getParameterCount() == parameterCount) {
				return method;
			}
		}
		return null;
	}
}
