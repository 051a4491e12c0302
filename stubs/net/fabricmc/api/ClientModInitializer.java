package net.fabricmc.api;

/** Stand-in for Fabric Loader's {@code ClientModInitializer}: the "client" entry point. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
