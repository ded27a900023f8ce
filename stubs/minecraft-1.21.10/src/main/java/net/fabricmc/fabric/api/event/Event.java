// Stand-in for Fabric API's net.fabricmc.fabric.api.event.Event: the listeners registered for one event.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    // Read by the stand-in client, which calls each listener in turn.
    public List<T> listeners() {
        return listeners;
    }
}
