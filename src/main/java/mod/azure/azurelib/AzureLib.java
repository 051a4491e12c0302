/*
 * Holds the mod id and logger, and at initialization installs a receiver that decodes each hitbox
 * pose packet where it arrives and passes it to AzHitboxSync on the server thread.
 */
package mod.azure.azurelib;

import mod.azure.azurelib.hitbox.AzHitboxSync;
import mod.azure.azurelib.network.packet.AzHitboxPosePacket;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AzureLib's main entry point: registers the server's receiver of the clients' hitbox pose reports.
 */
public final class AzureLib implements ModInitializer {

	public static final String MOD_ID = "azurelib";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ServerPlayNetworking.registerGlobalReceiver(AzHitboxPosePacket.ID, (server, player, handler, buf, sender) -> {
			AzHitboxPosePacket packet = AzHitboxPosePacket.read(buf);
			// The buffer is read before deferring, because it is only valid during the receiver
			// call.
			server.execute(() -> AzHitboxSync.receive(player, packet));
		});
	}
}
