/*
 * Sends a packet to the server by writing it into a fresh Fabric buffer and handing that buffer to
 * Fabric's client networking on the packet's own channel.
 */
package mod.azure.azurelib.platform;

import mod.azure.azurelib.network.packet.AzPacket;
import mod.azure.azurelib.platform.services.AzNetwork;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

public final class FabricAzNetwork implements AzNetwork {

	@Override
	public void sendToServer(AzPacket packet) {
		class_2540 buf = PacketByteBufs.create();
		packet.write(buf);
		ClientPlayNetworking.send(packet.id(), buf);
	}
}
