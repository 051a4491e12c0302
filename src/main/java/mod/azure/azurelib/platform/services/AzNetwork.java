/*
 * Declares the single client-to-server sending call that each platform implements.
 */
package mod.azure.azurelib.platform.services;

import mod.azure.azurelib.network.packet.AzPacket;

/**
 * Sends AzureLib's packets.
 */
public interface AzNetwork {

	void sendToServer(AzPacket packet);
}
