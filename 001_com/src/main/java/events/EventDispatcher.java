/*
 * Maps request codes to ordered listener lists and delivers events to them. Every public method
 * synchronizes on the dispatcher, so registration and dispatch never interleave. A plain listener
 * gets onEvent, while a MessageReceiver gets handle instead, and a true result ends the loop so
 * later listeners see nothing.
 */
package events;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 管理和分发EventListener注册和发送的事件
 */
public class EventDispatcher {
    /**
     * A key is removed once its list is emptied through removeListener or removeAllListeners.
     */
    HashMap<Integer, List<EventListener>> listeners = new HashMap<Integer, List<EventListener>>();

    public synchronized void dispatch(int requestCode, Object data) {
        List<EventListener> listener_list = listeners.get(requestCode);
        if (listener_list == null) {
            return;
        }
        // The list is iterated directly, so a callback must not add or remove listeners for the
        // same code while dispatch runs.
        for (EventListener listener : listener_list) {
            if (listener instanceof MessageReceiver) {
                // a receiver that handles the event stops further dispatching
                boolean is_handled = ((MessageReceiver) listener).handle(requestCode, data);
                if (is_handled) {
                    break;
                }
            } else {
                listener.onEvent(requestCode, data);
            }
        }
    }

    public synchronized void addListener(int requestCode, EventListener handler) {
        List<EventListener> registered = listeners.get(requestCode);
        if (registered == null) {
            registered = new ArrayList<EventListener>();
            listeners.put(requestCode, registered);
        }
        registered.add(handler);
        // Sorting after each add keeps receivers in ascending priority, so priorities 5 then 2 end
        // up as 2, 5 and priority 2 is asked first. Collections.sort is stable, so equal-ranked
        // listeners keep their insertion order.
        Collections.sort(registered);
    }

    public synchronized void removeListener(int requestCode, EventListener listener) {
        List<EventListener> registered = listeners.get(requestCode);
        if (registered != null && listener != null) {
            // onRemoved is called even when the listener was not in the list.
            listener.onRemoved();
            registered.remove(listener);
        }
        if (registered == null || registered.isEmpty()) {
            if (listeners.containsKey(requestCode)) {
                listeners.remove(requestCode);
            }
        }
    }

    public synchronized void removeAllListeners(int requestCode) {
        List<EventListener> registered = listeners.get(requestCode);
        if (registered != null) {
            registered.clear();
        }
        if (listeners.containsKey(requestCode)) {
            listeners.remove(requestCode);
        }
    }
}
