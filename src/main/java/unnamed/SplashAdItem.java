package unnamed;

/**
 * One image of a splash ad, and an optional extra resource, each cached under its md5.
 */
public final class SplashAdItem {
    public String url;
    /**
     * The cache key of the image; "" when absent.
     */
    public String md5;
    public String extraUrl;
    public String extraMd5;
}
