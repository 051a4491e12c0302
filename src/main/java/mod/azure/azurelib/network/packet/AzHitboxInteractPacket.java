package mod.azure.azurelib.network.packet;

import mod.azure.azurelib.AzureLib;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Client to server: the player used hitbox {@code index} of entity {@code entityId}.
 */
public record AzHitboxInteractPacket(int entityId, int index) implements AzPacket {

	public static final class_2960 ID = new class_2960(AzureLib.MOD_ID, "hitbox_interact");

	@Override
	public class_2960 id() {
		return ID;
	}

	@Override
	public void write(class_2540 buf) {
		buf.method_10804(this.entityId).method_10804(this.index);
	}
}
