package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Minecraft 1.18.2 {@code ClientPlayNetworkHandler} (class_634): the client end of the connection.
 * It keeps each packet the client sent, channel and bytes, and leads to the server end in the same process.
 */
public class class_634 {
    public final class_3244 serverEnd;
    public final List<Map.Entry<class_2960, byte[]>> sent = new ArrayList<>();

    public class_634(class_3244 serverEnd) {
        this.serverEnd = serverEnd;
    }
}
