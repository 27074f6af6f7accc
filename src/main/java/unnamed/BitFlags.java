/*
 * Keeps one 64-bit mask that callers build by OR-ing single-bit constants, and groups those
 * constants into four nested sets, one for each kind of mask. Each constant is bit0 shifted left
 * by its index, so bitN equals 2^N; for example bit6 = 1 << 6 = 64. Other classes hold several
 * BitFlags instances, call addFlag as stages pass, and read the raw flags value for logging and
 * reporting.
 */
package unnamed;

public class BitFlags {

    /**
     * 日志TAG
     */
    private static final String TAG = BitFlags.class.getSimpleName();

    /**
     * 标识位
     */
    public long flags = 0;

    /**
     * 增加标识
     * 1. 空就直接赋值
     * 2. 不空做一下或运算
     *
     * @param flag 标识
     */

    public final void addFlag(long flag) {
        // The zero branch gives the same result as the OR branch, because 0 | flag == flag. Adding
        // a bit that is already set leaves the mask unchanged, and this class has no way to clear
        // a bit.
        if (flags == 0) {
            flags = flag;
        } else {
            flags = flags | flag;
        }
    }

    /**
     * Twelve option bits, bit0 to bit11, with values 1 to 2048.
     */
    public static final class OptionFlags {
        /**
         * These fields are static but not final, so each shifted value is computed once, at class
         * initialization, from bit0's value at that moment. Reassigning bit0 later does not change
         * the others, and each initializer relies on bit0 being declared above it.
         */
        public static long bit0 = 1;
        public static long bit1 = bit0 << 1;
        public static long bit2 = bit0 << 2;
        public static long bit3 = bit0 << 3;
        public static long bit4 = bit0 << 4;
        public static long bit5 = bit0 << 5;
        public static long bit6 = bit0 << 6;
        public static long bit7 = bit0 << 7;
        public static long bit8 = bit0 << 8;
        public static long bit9 = bit0 << 9;
        public static long bit10 = bit0 << 10;
        public static long bit11 = bit0 << 11;
    }

    /**
     * Twenty status bits, bit0 to bit19, with the highest being 1 << 19 = 524288.
     */
    public static final class StatusFlags {
        public static long bit0 = 1;
        /**
         * 与 bit0 的值相同
         */
        public static long bit0Alt = bit0;
        public static long bit1 = bit0 << 1;
        public static long bit2 = bit0 << 2;
        public static long bit3 = bit0 << 3;
        public static long bit4 = bit0  << 4;
        public static long bit5 = bit0 << 5;
        public static long bit6 = bit0 << 6;
        public static long bit7 = bit0 << 7;
        public static long bit8 = bit0 << 8;
        public static long bit9 = bit0 << 9;
        public static long bit10 = bit0 << 10;
        public static long bit11 = bit0 << 11;
        public static long bit12 = bit0 << 12;
        public static long bit13 = bit0 << 13;
        public static long bit14 = bit0 << 14;
        public static long bit15 = bit0 << 15;
        public static long bit16 = bit0 << 16;
        public static long bit17 = bit0 << 17;
        public static long bit18 = bit0 << 18;
        public static long bit19 = bit0 << 19;
    }

    /**
     * Eight load-stage bits, 1 to 128. SetupCallback sets bit6 (64) and ExceptionHandlerCallback
     * sets bit7 (128).
     */
    public static final class LoadStageFlags {
        public static long bit0 = 1;
        public static long bit1 = bit0 << 1;
        public static long bit2 = bit0 << 2;
        public static long bit3 = bit0 << 3;
        public static long bit4 = bit0 << 4;
        public static long bit5 = bit0 << 5;
        public static long bit6 = bit0 << 6;
        public static long bit7 = bit0 << 7;

    }

    /**
     * Ten setup-stage bits, 1 to 512. NewCoreDecompressCallback sets bit4 (16) and
     * ExceptionCallback sets bit6 (64).
     */
    public static final class SetupStageFlags {
        public static long bit0 = 1;
        public static long bit1 = bit0 << 1;
        public static long bit2 = bit0 << 2;
        public static long bit3 = bit0 << 3;
        public static long bit4 = bit0 << 4;
        public static long bit5 = bit0 << 5;
        public static long bit6 = bit0 << 6;
        public static long bit7 = bit0 << 7;
        public static long bit8 = bit0 << 8;
        public static long bit9 = bit0 << 9;
    }
}
