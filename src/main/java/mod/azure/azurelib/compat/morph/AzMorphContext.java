package mod.azure.azurelib.compat.morph;

import java.lang.ref.WeakReference;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1309;
import net.minecraft.class_1657;

/**
 * The driving context of one morph shape: the player, movement deltas and
 * tick state used by handlers.
 */
public final class AzMorphContext {

	/**
	 * Compared against dx² + dz² to avoid a square root. Example: dx 0.006 and dz 0.008 give
	 * exactly 1.0E-4, which is not greater, so the player does not count as moving.
	 */
	private static final double MOVING_EPSILON_SQUARED = 1.0E-4;

	// Weak: the context is the value of a weak map keyed by this shape, which the player may hold.
	final WeakReference<class_1309> shape;
	WeakReference<class_1657> player;
	int lastPlayerTick = Integer.MIN_VALUE;
	int morphTicks;
	double deltaX;
	double deltaY;
	double deltaZ;
	boolean swinging;
	boolean wasSwinging;
	private Map<Object, Object> state;

	AzMorphContext(class_1309 shape) {
		this.shape = new WeakReference<>(shape);
	}

	public class_1657 player() {
		// Returns null once the player object has been garbage collected.
		return this.player.get();
	}

	public class_1309 shape() {
		return this.shape.get();
	}

	/**
	 * Number of player ticks this shape has been driven as a morph.
	 */
	public int morphTicks() {
		return this.morphTicks;
	}

	public double deltaX() {
		return this.deltaX;
	}

	public double deltaY() {
		return this.deltaY;
	}

	public double deltaZ() {
		return this.deltaZ;
	}

	/**
	 * True when the player travelled horizontally this tick.
	 */
	public boolean isMovingHorizontally() {
		return this.deltaX * this.deltaX + this.deltaZ * this.deltaZ > MOVING_EPSILON_SQUARED;
	}

	public boolean isSprinting() {
		// Reads the live player, not the state mirrored at the last drive call.
		return this.player().method_5624();
	}

	public boolean isOnGround() {
		return this.player().method_24828();
	}

	/**
	 * True on the first tick the player swings.
	 */
	public boolean startedSwing() {
		return this.swinging && !this.wasSwinging;
	}

	/**
	 * Per-shape scratch space for handlers, keyed by identity and created on
	 * first use.
	 */
	public <S> S state(Object key, Supplier<S> factory) {
		// Allocated lazily, so shapes whose handlers never use state cost nothing.
		if (this.state == null) {
			this.state = new IdentityHashMap<>(2);
		}
		@SuppressWarnings("unchecked")
		S cast = (S) this.state.computeIfAbsent(key, ignored -> factory.get());
		return cast;
	}
}
