package mod.azure.azurelib.compat.morph;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import mod.azure.azurelib.AzureLib;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;

/**
 * Compatibility layer letting AzureLib entities act as morph shapes. A shape
 * entity rendered for a player gets the player's position, movement state and
 * clocks mirrored onto it, after which a registered handler (per entity type or
 * per namespace) or the shape's own {@link AzMorphable} implementation runs
 * once per player tick.
 *
 * <p>Walkers is hooked reflectively by {@link WalkersMorphBridge}.
 */
public final class AzMorphCompat {

	/**
	 * Handlers registered for one exact type; a later register call for the same type replaces the
	 * earlier handler.
	 */
	private static final Map<class_1299<?>, AzMorphHandler<?>> TYPE_HANDLERS = new ConcurrentHashMap<>();
	private static final Map<String, AzMorphHandler<class_1309>> NAMESPACE_HANDLERS = new ConcurrentHashMap<>();
	private static final Set<class_1299<?>> EXCLUDED = ConcurrentHashMap.newKeySet();
	/**
	 * Types whose handler threw a RuntimeException once; nothing in this class removes entries, so
	 * such a type is skipped until restart.
	 */
	private static final Set<class_1299<?>> FAILED = ConcurrentHashMap.newKeySet();
	/**
	 * Weak keys, so a context is dropped once its shape is no longer reachable elsewhere. Entries
	 * are created only by drive.
	 */
	private static final Map<class_1309, AzMorphContext> CONTEXTS = new WeakHashMap<>();

	private AzMorphCompat() {
	}

	/**
	 * Registers a shape-state handler for an entity type. The handler runs once
	 * per player tick, after the player's clocks and movement state have been
	 * mirrored onto the shape.
	 */
	public static <T extends class_1309> void register(class_1299<T> entityType, AzMorphHandler<? super T> handler) {
		TYPE_HANDLERS.put(entityType, handler);
	}

	/**
	 * Registers one handler for every morph shape whose entity type lives in
	 * {@code namespace}. Same-type handlers take precedence.
	 */
	public static void registerNamespace(String namespace, AzMorphHandler<class_1309> handler) {
		NAMESPACE_HANDLERS.put(namespace, handler);
	}

	/**
	 * Excludes an entity type from morph driving.
	 */
	public static void exclude(class_1299<?> entityType) {
		EXCLUDED.add(entityType);
	}

	/**
	 * True when the entity is a morph shape driven by this integration.
	 */
	public static boolean isMorphCopy(class_1297 entity) {
		return entity instanceof class_1309 living && CONTEXTS.containsKey(living);
	}

	/**
	 * The driving context of a morph shape, or null.
	 */
	@Nullable
	public static AzMorphContext contextOf(class_1297 entity) {
		return entity instanceof class_1309 living ? CONTEXTS.get(living) : null;
	}

	static boolean isExcluded(class_1299<?> entityType) {
		return EXCLUDED.contains(entityType);
	}

	static boolean hasExplicitHandler(class_1299<?> entityType) {
		return TYPE_HANDLERS.containsKey(entityType)
				|| NAMESPACE_HANDLERS.containsKey(namespaceOf(entityType));
	}

	/**
	 * Mirrors the player onto the shape. Frame defaults are applied on every
	 * call; the tick advance and the handler run at most once per player tick,
	 * so callers may invoke this unconditionally.
	 */
	static void drive(class_1657 player, class_1309 shape) {
		// The player reference is refreshed on every call, so the context always points at the
		// player that drove it last.
		AzMorphContext context = CONTEXTS.computeIfAbsent(shape, AzMorphContext::new);
		context.player = new WeakReference<>(player);
		applyFrameDefaults(context);
		// The context starts at Integer.MIN_VALUE, so the first call always counts as a new tick.
		// Any change in field_6012, not only an increase, starts a new tick.
		if (player.field_6012 != context.lastPlayerTick) {
			context.lastPlayerTick = player.field_6012;
			advanceTick(context);
			runHandler(context);
			// Updated after the handler runs, so startedSwing is true during the handler on the
			// first swinging tick. Moving this before runHandler would make startedSwing always
			// false.
			context.wasSwinging = context.swinging;
		}
	}

	/**
	 * Per-call defaults: position, previous position, velocity, ground, sprint
	 * and sneak state follow the player.
	 */
	private static void applyFrameDefaults(AzMorphContext context) {
		class_1657 player = context.player();
		class_1309 shape = context.shape();
		// The delta: player movement since its previous position.
		context.deltaX = player.method_23317() - player.field_6014;
		context.deltaY = player.method_23318() - player.field_6036;
		context.deltaZ = player.method_23321() - player.field_5969;
		// Previous and current position copied from the player; the delta goes in
		// as the shape's velocity.
		shape.field_6014 = player.field_6014;
		shape.field_6036 = player.field_6036;
		shape.field_5969 = player.field_5969;
		shape.method_23327(player.method_23317(), player.method_23318(), player.method_23321());
		shape.method_24830(player.method_24828());
		shape.method_18800(context.deltaX, context.deltaY, context.deltaZ);
		shape.method_5728(player.method_5624());
		shape.method_5660(player.method_5715());
	}

	/**
	 * Once-per-tick advance: the shape's age ticks, hurt time and swing state
	 * mirror the player, and the morph tick counter increases.
	 */
	private static void advanceTick(AzMorphContext context) {
		class_1657 player = context.player();
		class_1309 shape = context.shape();
		shape.field_6012++;
		shape.field_6235 = player.field_6235;
		context.swinging = player.field_6252;
		context.morphTicks++;
	}

	private static void runHandler(AzMorphContext context) {
		class_1309 shape = context.shape();
		class_1299<?> type = shape.method_5864();
		if (FAILED.contains(type)) {
			return;
		}
		try {
			@SuppressWarnings("unchecked")
			AzMorphHandler<class_1309> handler = (AzMorphHandler<class_1309>) TYPE_HANDLERS.get(type);
			// Precedence: exact-type handler, then namespace handler, then the shape's own
			// AzMorphable.
			if (handler == null) {
				handler = NAMESPACE_HANDLERS.get(namespaceOf(type));
			}
			if (handler != null) {
				handler.onMorphTick(shape, context);
			} else if (shape instanceof AzMorphable morphable) {
				morphable.onMorphTick(context);
			}
		} catch (RuntimeException exception) {
			FAILED.add(type);
			AzureLib.LOGGER.warn("Morph handler for {} failed; its morphs fall back to default animation", type, exception);
		}
	}

	private static String namespaceOf(class_1299<?> type) {
		// Used both by hasExplicitHandler and by dispatch, so registerNamespace keys must match
		// this value exactly.
		return class_1299.method_5890(type).method_12836();
	}
}
