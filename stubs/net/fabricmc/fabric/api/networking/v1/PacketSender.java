package net.fabricmc.fabric.api.networking.v1;

/** Stand-in for Fabric API's {@code PacketSender}; replies are not modelled, so the stand-in passes none. */
public interface PacketSender {
}
