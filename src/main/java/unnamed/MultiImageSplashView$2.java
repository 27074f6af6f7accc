package unnamed;

import android.support.v4.view.ViewPager;

// Follows the pager of a MultiImageSplashView with its position dots.
final class MultiImageSplashView$2 implements ViewPager.OnPageChangeListener {
    final MultiImageSplashView splashView;

    MultiImageSplashView$2(MultiImageSplashView splashView) {
        this.splashView = splashView;
    }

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
