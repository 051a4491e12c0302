package mod.azure.azurelib.network.packet;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * A packet AzureLib sends: its channel, and how it writes itself.
 */
public interface AzPacket {

	class_2960 id();

	void write(class_2540 buf);
}
