package unnamed;

/**
 * The IM client's settings; the IM SDK takes none beyond the app's AuthParams yet.
 */
public final class ClientConfig {
}
