package unnamed;

import android.view.View;

// The skip button of a MultiImageSplashView: it ends the ad.
final class MultiImageSplashView$1 implements View.OnClickListener {
    final MultiImageSplashView splashView;

    MultiImageSplashView$1(MultiImageSplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public final void onClick(View view) {
        splashView.doneListener.onDone(1);
    }
}
