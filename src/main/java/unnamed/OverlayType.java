package unnamed;

/**
 * The kinds of overlay a map page draws for the JS pages.
 */
public enum OverlayType {
    /** A pickup to destination route: two markers, with or without the line between them. */
    ROUTE
}
