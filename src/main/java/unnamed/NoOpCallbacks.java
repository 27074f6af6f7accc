package unnamed;

/**
 * Declares no members of its own.
 */
public final class NoOpCallbacks implements MapFragmentHook {
}
