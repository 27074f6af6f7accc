package unnamed;

import java.util.Iterator;
import java.util.ServiceLoader;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Finds the app's services by their interface: the first implementation that the class path
 * declares for it (META-INF/services). None is declared for a feature that is not built in,
 * such as the account service.
 */
public final class ServiceManager {

    public static final AtomicReference<ServiceManager> instance = new AtomicReference<>(new ServiceManager());

    private ServiceManager() {
    }

    /** The service, or null when none is declared. */
    public <T> T getService(Class<T> type) {
        // Loads afresh on each call, so each call builds a new instance. With several declared,
        // the first in class-path order wins.
        Iterator<T> services = ServiceLoader.load(type).iterator();
        return services.hasNext() ? services.next() : null;
    }
}
