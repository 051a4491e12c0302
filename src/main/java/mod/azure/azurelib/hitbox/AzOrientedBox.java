package mod.azure.azurelib.hitbox;

import net.minecraft.class_243;

/**
 * A box in world space: centre, half extents along its unit axes, and the axes.
 */
public record AzOrientedBox(class_243 center, double halfX, double halfY, double halfZ, class_243 axisX,
		class_243 axisY, class_243 axisZ) {

	public double centerX() {
		return this.center.field_1352;
	}

	public double centerY() {
		return this.center.field_1351;
	}

	public double centerZ() {
		return this.center.field_1350;
	}

	/** The 8 corners; bits 0, 1 and 2 of the index pick the + side of axisX, axisY and axisZ. */
	public class_243[] corners() {
		class_243[] corners = new class_243[8];
		for (int i = 0; i < 8; i++) {
			corners[i] = this.center.method_1019(this.axisX.method_1021((i & 1) != 0 ? this.halfX : -this.halfX))
					.method_1019(this.axisY.method_1021((i & 2) != 0 ? this.halfY : -this.halfY))
					.method_1019(this.axisZ.method_1021((i & 4) != 0 ? this.halfZ : -this.halfZ));
		}
		return corners;
	}

	/**
	 * Where the segment from {@code from} to {@code to} enters the box, as a fraction of its length in [0, 1]
	 * (0 when it starts inside), or -1 when it misses.
	 */
	public double intersect(class_243 from, class_243 to) {
		class_243 start = from.method_1020(this.center);
		class_243 dir = to.method_1020(from);
		double near = 0;
		double far = 1;
		for (int a = 0; a < 3; a++) {
			class_243 axis = a == 0 ? this.axisX : a == 1 ? this.axisY : this.axisZ;
			double half = a == 0 ? this.halfX : a == 1 ? this.halfY : this.halfZ;
			double p = start.method_1026(axis);
			double d = dir.method_1026(axis);
			if (Math.abs(d) < 1.0E-12) {
				if (Math.abs(p) > half) {
					return -1;
				}
				continue;
			}
			double t1 = (-half - p) / d;
			double t2 = (half - p) / d;
			near = Math.max(near, Math.min(t1, t2));
			far = Math.min(far, Math.max(t1, t2));
			if (near > far) {
				return -1;
			}
		}
		return near;
	}
}
