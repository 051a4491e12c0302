package mod.azure.azurelib.hitbox;

import java.util.UUID;

import net.minecraft.class_1297;

/**
 * What the client capture writes into an {@link AzHitboxState}.
 */
public final class AzHitboxClientAccess {

	private AzHitboxClientAccess() {
	}

	public static void markRendered(AzHitboxState state, long tick) {
		state.renderedTick = tick;
	}

	public static boolean wasRenderedSince(AzHitboxState state, long tick) {
		return state.renderedTick >= tick;
	}

	/** Per-hitbox fitted boxes for the model {@code modelUUID}; emptied when the model changes. */
	public static float[][] fitCache(AzHitboxState state, UUID modelUUID) {
		if (state.fits == null || !modelUUID.equals(state.fitModel)) {
			state.fits = new float[state.set().size()][];
			state.fitModel = modelUUID;
		}
		return state.fits;
	}

	public static void setInactive(AzHitboxState state, int index) {
		state.pending[index] = null;
	}

	/** Stages box {@code index}: centre relative to the entity origin, half extents, rotation quaternion. */
	public static void setBox(AzHitboxState state, int index, float cx, float cy, float cz, float hx, float hy,
			float hz, float qx, float qy, float qz, float qw) {
		state.pending[index] = new float[] {cx, cy, cz, hx, hy, hz, qx, qy, qz, qw};
	}

	/** Makes the staged boxes current, captured at {@code tick} with the model turned by {@code yaw}. */
	public static void commit(AzHitboxState state, class_1297 entity, long tick, float yaw) {
		// A box kept from the last capture is turned by the yaw change, as worldBoxes turns it, to keep its place.
		double d = Math.toRadians(yaw - state.yaw);
		float c = (float) Math.cos(d), s = (float) Math.sin(d), hc = (float) Math.cos(d / 2), hs = (float) -Math.sin(d / 2);
		for (int i = 0; i < state.pending.length; i++) {
			float[] b = state.pending[i];
			if (b != null && b == state.boxes[i]) {
				state.pending[i] = new float[] {b[0] * c - b[2] * s, b[1], b[0] * s + b[2] * c, b[3], b[4], b[5],
						hc * b[6] + hs * b[8], hc * b[7] + hs * b[9], hc * b[8] - hs * b[6], hc * b[9] - hs * b[7]};
			}
		}
		state.commit(tick, yaw);
	}
}
