package mod.azure.azurelib.hitbox;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * The hitbox state of each holder entity, and queries on its world boxes.
 */
public final class AzHitboxes {

	private static final Map<class_1297, AzHitboxState> STATES = Collections.synchronizedMap(new WeakHashMap<>());

	private AzHitboxes() {
	}

	/** The entity's state, made on first use; null when the entity is no AzHitboxHolder. */
	@Nullable
	public static AzHitboxState getOrCreateState(class_1297 entity) {
		return entity instanceof AzHitboxHolder holder
				? STATES.computeIfAbsent(entity, e -> new AzHitboxState(holder.getHitboxSet())) : null;
	}

	/** The world box of the hitbox named {@code name}, or null when it is unknown or inactive. */
	@Nullable
	public static AzOrientedBox getWorldBox(class_1297 entity, String name) {
		AzHitboxState state = getOrCreateState(entity);
		int index = state == null ? -1 : state.set().indexOf(name);
		return index < 0 ? null : state.worldBoxes(entity)[index];
	}

	/** The nearest active box that the segment crosses, among the hitboxes {@code filter} accepts. */
	public static Optional<AzHitboxHit> raycast(class_1297 entity, class_243 from, class_243 to, Predicate<AzHitbox> filter) {
		AzHitboxState state = getOrCreateState(entity);
		if (state == null) {
			return Optional.empty();
		}
		AzOrientedBox[] boxes = state.worldBoxes(entity);
		int best = -1;
		double nearest = Double.POSITIVE_INFINITY;
		for (int i = 0; i < boxes.length; i++) {
			if (boxes[i] != null && filter.test(state.set().get(i))) {
				double t = boxes[i].intersect(from, to);
				if (t >= 0 && t < nearest) {
					nearest = t;
					best = i;
				}
			}
		}
		return best < 0 ? Optional.empty()
				: Optional.of(new AzHitboxHit(best, state.set().get(best), from.method_1019(to.method_1020(from).method_1021(nearest))));
	}
}
