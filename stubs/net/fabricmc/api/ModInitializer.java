package net.fabricmc.api;

/** Stand-in for Fabric Loader's {@code ModInitializer}: the "main" entry point. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
