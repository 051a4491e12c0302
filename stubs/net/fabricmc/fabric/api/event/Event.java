package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Stand-in for Fabric API's {@code Event}: listeners in registration order, called through one invoker. */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** @param invokerFactory builds the invoker over the live listener list */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    /**
     * No listener phases, unlike Fabric's Event.
     */
    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
