/*
 * Two cutout detection results, each with an int code stored in preferences; fromValue maps 0 and
 * 1 back and returns null for any other code.
 */
package unnamed;

public enum CutoutMode {

    /**
     * 非刘海屏
     */
    NORMAL(0),

    /**
     * 刘海屏
     */
    CUTOUT(1);

    int value;

    CutoutMode(int value) {
        this.value = value;
    }

    public static CutoutMode fromValue(int value) {
        switch (value) {
            case 0:
                return NORMAL;
            case 1:
                return CUTOUT;
            default:
                return null;
        }
    }
}
