// Stand-in for Fabric API's Event, which no registry here serves.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * A list of listeners and one invoker that calls all of them in the order they registered.
 */
public final class Event<T> {

    // Copy-on-write, so a listener may register another one while the event fires.
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T       invoker;

    /** @param invokerOf builds the invoker that walks the given (live) listener list */
    public Event(Function<List<T>, T> invokerOf) {
        this.invoker = invokerOf.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
