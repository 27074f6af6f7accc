package unnamed;

/** A hook of the map fragment; its implementations so far add nothing to it. */
public interface MapFragmentHook {
}
