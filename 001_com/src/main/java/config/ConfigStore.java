package config;

import events.EventDispatcher;
import events.EventListener;

/**
 * The network-configuration flow's event bus (ServiceHub.configStore): listeners register for an
 * event code; put and post deliver a value under that code.
 */
public class ConfigStore extends EventDispatcher {

    public void register(int code, EventListener listener) {
        addListener(code, listener);
    }

    public void unregister(int code, EventListener listener) {
        removeListener(code, listener);
    }

    public void post(int code, Object value) {
        dispatch(code, value);
    }

    public void put(int code, Object value) {
        dispatch(code, value);
    }
}
