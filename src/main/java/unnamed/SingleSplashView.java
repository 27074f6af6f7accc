package unnamed;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A splash ad of one image: the first item's cached image over the container, with a skip
 * button that counts down the seconds left. A tap on it, or the count reaching zero, ends the ad
 * through the done listener.
 */
public final class SingleSplashView implements Runnable, View.OnClickListener {

    public static final int SHOW_SECONDS = 3;

    private final Activity activity;
    private final FrameLayout container;
    private final SplashAdInfo adInfo;
    private final SplashAdController.SplashDoneListener doneListener;
    private TextView skipView;
    private int secondsLeft = SHOW_SECONDS;

    public SingleSplashView(Activity activity, FrameLayout container, SplashAdInfo adInfo,
            SplashAdController.SplashDoneListener doneListener) {
        this.activity = activity;
        this.container = container;
        this.adInfo = adInfo;
        this.doneListener = doneListener;
    }

    public void show() {
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the first item is shown, so items must not be empty.
        image.setImageBitmap(BitmapFactory.decodeFile(SplashCacheStore.getCachedPath(adInfo.items.get(0).md5)));
        container.addView(image);
        skipView = new TextView(activity);
        skipView.setOnClickListener(this);
        // Added after the image so it draws on top, in the top end corner.
        container.addView(skipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // The first tick runs now, so the count appears at once.
        run();
    }

    /** One second of the count. */
    @Override
    public void run() {
        // With SHOW_SECONDS 3 this shows "Skip 3", "Skip 2", "Skip 1" a second apart, then ends
        // about 3 seconds after show.
        if (secondsLeft == 0) {
            doneListener.onDone(1);
        } else {
            // Shows the count, then lowers it.
            skipView.setText("Skip " + secondsLeft--);
            container.postDelayed(this, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        doneListener.onDone(1);
    }
}
