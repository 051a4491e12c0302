package mod.azure.azurelib;

import mod.azure.azurelib.compat.morph.WalkersMorphBridge;
import mod.azure.azurelib.hitbox.client.AzHitboxClientHooks;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.class_1269;

/**
 * AzureLib's client entry point: the Walkers bridge and off-screen hitbox capture run at the end of each client
 * tick; attacking or using an entity on the client sends the hitbox it hit.
 */
public final class AzureLibClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			WalkersMorphBridge.clientTick();
			AzHitboxClientHooks.tickOffscreen();
		});
		AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (world.field_9236) {
				AzHitboxClientHooks.onAttack(player, entity);
			}
			return class_1269.field_5811;
		});
		UseEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
			if (world.field_9236) {
				AzHitboxClientHooks.onInteract(player, entity);
			}
			return class_1269.field_5811;
		});
	}
}
