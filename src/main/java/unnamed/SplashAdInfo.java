package unnamed;

import java.util.List;

/**
 * The splash ad that the backend's config describes: type 0 shows none, 1 shows the image of its
 * one item or a pager over several, 2 shows one image and tells the launcher that it is ready.
 */
public final class SplashAdInfo {
    /**
     * "" when the config has no id.
     */
    public String id;
    public int type;
    /** 0 hides the "Ad" label. */
    public int showAdTag;
    /** Null when the config lists no items. */
    public List<SplashAdItem> items;
}
