package net.minecraft.server;

import java.util.concurrent.Executor;

/** Stand-in for Minecraft 1.18.2 {@code MinecraftServer}: its task executor runs each task at once, in process. */
public class MinecraftServer implements Executor {
    @Override
    public void execute(Runnable task) {
        task.run();
    }
}
