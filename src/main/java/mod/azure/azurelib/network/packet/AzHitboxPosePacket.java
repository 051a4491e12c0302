package mod.azure.azurelib.network.packet;

import mod.azure.azurelib.AzureLib;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Client to server: the captured hitboxes of entity {@code entityId} and the yaw of the capture. Each box is
 * {@code {cx, cy, cz, hx, hy, hz, qx, qy, qz, qw}}, or null when inactive (see AzHitboxState).
 */
public record AzHitboxPosePacket(int entityId, float yaw, float[][] boxes) implements AzPacket {

	public static final class_2960 ID = new class_2960(AzureLib.MOD_ID, "hitbox_pose");

	@Override
	public class_2960 id() {
		return ID;
	}

	@Override
	public void write(class_2540 buf) {
		// Layout: entityId, yaw, box count, then for each box a flag byte and, when set, ten
		// floats.
		buf.method_10804(this.entityId).writeFloat(this.yaw).method_10804(this.boxes.length);
		for (float[] box : this.boxes) {
			// The flag keeps a null box in its slot without sending floats for it.
			buf.writeByte(box == null ? 0 : 1);
			if (box != null) {
				// Always ten floats, matching the fixed-size read below.
				for (int i = 0; i < 10; i++) {
					buf.writeFloat(box[i]);
				}
			}
		}
	}

	public static AzHitboxPosePacket read(class_2540 buf) {
		int entityId = buf.method_10816();
		float yaw = buf.readFloat();
		int count = buf.method_10816();
		// Each box takes at least its flag byte, so a count beyond the bytes left is malformed.
		if (count < 0 || count > buf.readableBytes()) {
			throw new IllegalArgumentException("Hitbox count " + count + " exceeds the packet");
		}
		float[][] boxes = new float[count][];
		for (int b = 0; b < count; b++) {
			// A zero flag leaves the slot null, as it was written.
			if (buf.readByte() != 0) {
				boxes[b] = new float[10];
				for (int i = 0; i < 10; i++) {
					boxes[b][i] = buf.readFloat();
				}
			}
		}
		return new AzHitboxPosePacket(entityId, yaw, boxes);
	}
}
