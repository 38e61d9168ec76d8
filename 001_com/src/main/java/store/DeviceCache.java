package store;

import com.qihoo.smarthome.sweeper.base.SweeperBaseC;
import com.qihoo.smarthome.sweeper.control.SweeperManager;
import com.qihoo.smarthome.sweeper.control.SweeperMessageStore;
import com.qihoo.smarthome.sweeper.entity.SweeperMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/**
 * The sweepers' stored messages as the message box reads them, and the listeners told when they
 * change: a new message (SweeperManager's SweeperBaseC event), a deleted one, or a device removed.
 */
public final class DeviceCache {

    public interface Listener {
        void onChanged();
    }

    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static Disposable eventSubscription;

    private DeviceCache() {
    }

    /** Newest first. */
    public static List<SweeperMessage> getMessages(String sn) {
        return SweeperMessageStore.loadMessagesBySn(sn);
    }

    public static void deleteMessage(SweeperMessage message) {
        SweeperMessageStore.deleteMessage(message);
        notifyChanged();
    }

    /** Drops all messages of an unbound device. */
    public static void remove(String sn) {
        SweeperMessageStore.deleteMessagesBySn(sn);
        notifyChanged();
    }

    public static synchronized void addListener(Listener listener) {
        if (eventSubscription == null) {
            eventSubscription = SweeperManager.getEventProcessor().subscribe(event -> {
                if (event instanceof SweeperBaseC) {
                    notifyChanged();
                }
            });
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static void notifyChanged() {
        for (Listener listener : listeners) {
            listener.onChanged();
        }
    }
}
