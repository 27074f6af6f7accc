package com.amap.api.col.driver;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.amap.api.maps.AMap;

/**
 * Sizes, texts and touches of the navigation screen's views.
 */
public final class ViewUtils {

    /** Whether the preview or overview button is held after a long press; letting it go clears it. */
    public static boolean longPressed;

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px after
     * truncation.
     */
    public static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height of the system's status bar, 0 when the system gives none. */
    public static int getStatusBarHeight(Context context) {
        // The size is looked up by name in the platform's resources. An id of 0 means there is no
        // such resource.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** "1小时5分钟" or "5分钟", a part of a minute counted as one. */
    public static String formatTime(int seconds) {
        // The division rounds up: 61 s is 2 minutes and 0 s is 0 minutes. 3900 s is 65 minutes,
        // shown as "1小时5分钟".
        int minutes = (seconds + 59) / 60;
        return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /** A saving under a minute in seconds ("40秒"), a longer one as formatTime. */
    public static String formatTimeSaved(int seconds) {
        return seconds < 60 ? seconds + "秒" : formatTime(seconds);
    }

    /** "800米", or "1.2公里" from a kilometre on. */
    public static String formatDistance(int metres) {
        // Uses the default locale, so the decimal mark may be a comma. 1250 m gives "1.3公里".
        return metres < 1000 ? metres + "米" : String.format("%.1f公里", metres / 1000f);
    }

    /** The digits of the text in the large size, the units in the small one (sizes in dp). */
    public static SpannableStringBuilder spanText(String text, int largeSize, int smallSize) {
        SpannableStringBuilder spanned = new SpannableStringBuilder(text);
        for (int i = 0; i < text.length(); i++) {
            // '.' counts as part of the number so "1.2" keeps one size. Each character gets its
            // own span, and true means the sizes are in dp.
            boolean number = Character.isDigit(text.charAt(i)) || text.charAt(i) == '.';
            spanned.setSpan(new AbsoluteSizeSpan(number ? largeSize : smallSize, true), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spanned;
    }

    public static SpannableStringBuilder spanDistance(int metres, int largeSize, int smallSize) {
        return spanText(formatDistance(metres), largeSize, smallSize);
    }

    /** A long press of the view goes to the listener; letting go clears longPressed on the handler's thread. */
    public static void bindLongPress(final Handler handler, View view, View.OnLongClickListener listener) {
        view.setOnLongClickListener(listener);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touched, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // The flag is cleared by posting to the handler, so it changes on the
                    // handler's thread after any work already queued there.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            longPressed = false;
                        }
                    });
                }
                // Returning false leaves the event unconsumed, so the view still detects the long
                // press and clicks.
                return false;
            }
        });
    }

    /** A touch on the map ends any typing in the activity: its keyboard closes. */
    public static void handleMapTouch(Activity activity, AMap map, MotionEvent event) {
        // Only the first touch of a gesture hides the keyboard, once per gesture. A null activity
        // does nothing.
        if (activity != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            input.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }
}
