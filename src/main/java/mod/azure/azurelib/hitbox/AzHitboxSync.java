package mod.azure.azurelib.hitbox;

import mod.azure.azurelib.network.packet.AzHitboxPosePacket;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/**
 * Clients report captured hitbox poses to the server every {@link #REPORT_INTERVAL} ticks, so server-side
 * queries such as {@link AzHitboxes#getWorldBox} work.
 */
public final class AzHitboxSync {

	/**
	 * Ticks between two reports for the same entity; frames in between send nothing.
	 */
	public static final int REPORT_INTERVAL = 10;
	/** Clients report entities within this many blocks; the server takes no report from farther away. */
	public static final double REPORT_RANGE = 64.0;

	private AzHitboxSync() {
	}

	/** Never reported, or reported at least {@link #REPORT_INTERVAL} ticks before {@code tick}. */
	public static boolean isReportDue(AzHitboxState state, long tick) {
		// Long.MIN_VALUE marks a state never reported. It is tested first because tick -
		// Long.MIN_VALUE overflows to a negative number and would never be due.
		return state.reportTick == Long.MIN_VALUE || tick - state.reportTick >= REPORT_INTERVAL;
	}

	/** Due, and a capture was committed at {@code tick}; if so, marks the state reported. */
	public static boolean shouldReport(AzHitboxState state, long tick) {
		// Only a capture committed at this very tick is sent, so a report never carries an older
		// pose.
		if (!isReportDue(state, tick) || state.captureTick != tick) {
			return false;
		}
		// Marks the report only once it is certain to go out, so a refused call leaves the next
		// attempt due.
		state.reportTick = tick;
		return true;
	}

	/** The current capture as a report, or null when no box is active. */
	@Nullable
	public static AzHitboxPosePacket buildReport(class_1297 entity, AzHitboxState state) {
		float[][] boxes = state.boxes;
		for (float[] box : boxes) {
			if (box != null) {
				// The whole array goes out, nulls included, so each index still matches the set.
				return new AzHitboxPosePacket(entity.method_5628(), state.yaw, boxes);
			}
		}
		return null;
	}

	/** Server: commits a report on an entity within the player's report range into its state, at the world's time. */
	public static void receive(class_3222 player, AzHitboxPosePacket packet) {
		class_1297 entity = player.field_6002.method_8469(packet.entityId());
		// Compared with the squared range, 64 * 64 = 4096.
		AzHitboxState state = entity == null || player.method_5858(entity) > REPORT_RANGE * REPORT_RANGE
				? null : AzHitboxes.getOrCreateState(entity);
		// A report whose box count differs from the set's size is dropped whole rather than copied
		// in part.
		if (state == null || state.set().size() != packet.boxes().length) {
			return;
		}
		// Copies the box array references into the pending slots, not the floats.
		System.arraycopy(packet.boxes(), 0, state.pending, 0, state.pending.length);
		// The commit is stamped with the server world's time, not the client's tick.
		state.commit(player.field_6002.method_8510(), packet.yaw());
	}
}
