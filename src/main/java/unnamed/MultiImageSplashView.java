package unnamed;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.minimap.common.R;

/**
 * A splash ad of several images in a pager, with one position dot a page. SplashAdController
 * builds its views; a tap on skip (SkipClickListener) or on the last page ends it.
 */
public final class MultiImageSplashView {

    Activity activity;
    FrameLayout container;
    SplashAdInfo adInfo;
    SplashAdController.SplashDoneListener doneListener;
    View rootView;
    LinearLayout pointsLayout;
    TextView adLabel;
    View adRootLayout;
    TextView timeView;
    ViewPager viewPager;
    /** Told when the last page is tapped. */
    SplashAdController.SplashDoneListener pagerCallback;
    int pageCount;
    View[] dots;
    /**
     * Starts at 0, the first page's dot.
     */
    int currentIndex;

    public MultiImageSplashView(Activity activity, FrameLayout container, SplashAdInfo adInfo,
            SplashAdController.SplashDoneListener doneListener) {
        this.activity = activity;
        this.container = container;
        this.adInfo = adInfo;
        this.doneListener = doneListener;
        // A tap on the last page ends the ad through the same listener as skip.
        this.pagerCallback = doneListener;
    }

    /** Moves the highlight to the page's dot. */
    void updatePage(int position) {
        // The old dot is reset before the new one is lit. dots must be built before the first page
        // change, and position must be below dots.length.
        dots[currentIndex].setBackgroundResource(R.drawable.guide_pos_points);
        dots[position].setBackgroundResource(R.drawable.guide_pos_points_hl);
        currentIndex = position;
    }

    // The skip button of a MultiImageSplashView: it ends the ad.
    static final class SkipClickListener implements View.OnClickListener {
        final MultiImageSplashView splashView;

        SkipClickListener(MultiImageSplashView splashView) {
            this.splashView = splashView;
        }

        @Override
        public final void onClick(View view) {
            // Passes 1, as SingleSplashView does on skip or timeout.
            splashView.doneListener.onDone(1);
        }
    }

    // Follows the pager of a MultiImageSplashView with its position dots.
    static final class DotsPageChangeListener implements ViewPager.OnPageChangeListener {
        final MultiImageSplashView splashView;

        DotsPageChangeListener(MultiImageSplashView splashView) {
            this.splashView = splashView;
        }

        /**
         * Only the settled page moves the dots, so scrolling and state changes are ignored.
         */
        @Override
        public final void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
            splashView.updatePage(position);
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }
    }
}
