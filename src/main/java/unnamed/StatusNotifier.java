package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the screens that watch the IM login each change of its status, on the thread that made
 * the change.
 */
public final class StatusNotifier {

    private static final StatusNotifier instance = new StatusNotifier();

    /**
     * A copy-on-write list lets a listener add or remove listeners while a change is being
     * delivered, without breaking the loop.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private StatusNotifier() {
    }

    public static StatusNotifier getInstance() {
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    void notifyStatus(ImStatus status) {
        for (Listener listener : listeners) {
            // Listeners run in the order they were added, and one that throws stops the ones after
            // it.
            listener.onStatusChanged(status);
        }
    }

    public interface Listener {
        void onStatusChanged(ImStatus status);
    }
}
