package unnamed;

/**
 * The overlay kind that the map page's handler draws.
 */
public final class OverlayRegistry {

    private OverlayRegistry() {
    }

    public static OverlayType getOverlayType() {
        // ROUTE is the enum's only value, so this never varies.
        return OverlayType.ROUTE;
    }
}
