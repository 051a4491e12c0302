package mod.azure.azurelib.hitbox;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;

/**
 * The captured hitboxes of one holder entity, on one side. A box is {@code {cx, cy, cz, hx, hy, hz, qx, qy, qz, qw}}
 * in blocks: its centre relative to the entity's origin, its half extents and its rotation; null when inactive.
 * Captures are staged box by box and take effect as a whole on commit.
 */
public final class AzHitboxState {

	private final AzHitboxSet set;
	float[][] pending;
	float[][] boxes;
	float yaw;
	long captureTick = Long.MIN_VALUE;
	long renderedTick = Long.MIN_VALUE;
	long reportTick = Long.MIN_VALUE;
	float[][] fits;
	UUID fitModel;

	public AzHitboxState(AzHitboxSet set) {
		this.set = set;
		this.pending = new float[set.size()][];
		this.boxes = this.pending.clone();
	}

	public AzHitboxSet set() {
		return this.set;
	}

	/** Makes the staged capture current. */
	void commit(long tick, float yaw) {
		this.boxes = this.pending.clone();
		this.yaw = yaw;
		this.captureTick = tick;
	}

	/** The yaw the model is turned by: the body yaw of living entities, else the yaw. */
	static float yawOf(class_1297 entity) {
		return entity instanceof class_1309 living ? living.field_6283 : entity.method_36454();
	}

	/**
	 * The active boxes at the entity's current position, turned about its vertical axis by the change of its yaw
	 * since the capture; null where inactive.
	 */
	public AzOrientedBox[] worldBoxes(class_1297 entity) {
		float[][] boxes = this.boxes;
		AzOrientedBox[] result = new AzOrientedBox[boxes.length];
		// The renderer turns the model by (180 - yaw) about +Y, so a yaw grown by d turns it by -d.
		double d = Math.toRadians(yawOf(entity) - this.yaw);
		double c = Math.cos(d);
		double s = Math.sin(d);
		for (int i = 0; i < boxes.length; i++) {
			float[] b = boxes[i];
			if (b == null) {
				continue;
			}
			double x = b[6], y = b[7], z = b[8], w = b[9];
			double n = Math.sqrt(x * x + y * y + z * z + w * w);
			x /= n;
			y /= n;
			z /= n;
			w /= n;
			result[i] = new AzOrientedBox(
					turn(b[0], b[1], b[2], c, s).method_1031(entity.method_23317(), entity.method_23318(), entity.method_23321()),
					b[3], b[4], b[5],
					turn(1 - 2 * (y * y + z * z), 2 * (x * y + w * z), 2 * (x * z - w * y), c, s),
					turn(2 * (x * y - w * z), 1 - 2 * (x * x + z * z), 2 * (y * z + w * x), c, s),
					turn(2 * (x * z + w * y), 2 * (y * z - w * x), 1 - 2 * (x * x + y * y), c, s));
		}
		return result;
	}

	private static class_243 turn(double x, double y, double z, double c, double s) {
		return new class_243(x * c - z * s, y, x * s + z * c);
	}
}
