/*
 * Decides at startup whether to show a splash ad and which view shows it, then reports completion
 * once. showSplash reads the stored ad info through SplashCacheStore. When the ad should show, it
 * marks it as showing and picks a view by type, then raises the ad's show count and logs a show
 * event. Whether or not the ad showed, it starts a cleanup thread for stale splash files and
 * shrinks the cache index to entries still in use, provided the info parsed and has items. Every
 * path that ends the splash goes through doneListener, whose guard lets SplashAdListener hear only
 * the first completion.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blmpkg.com.blm.business.wing.WingApplication;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.Callback;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.common.R;
import com.bailongma.ad.AdViewPagerAdatper;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public final class SplashAdController {
    private FragmentManager fragmentManager;
    private FrameLayout container;
    private Activity activity;
    /**
     * Receives onSplashFinished through doneListener only; the views are handed doneListener, not
     * this listener.
     */
    SplashAdListener listener;
    private Callback readyCallback;
    /**
     * Blocks repeated completions, for example a view finishing and the exception path both
     * calling onDone.
     */
    boolean splashShown = false;
    /**
     * Assigned only in the type 2 branch; the views made for type 1 are not stored.
     */
    public SingleSplashView singleSplashView;
    /**
     * Every view built here and every path that shows nothing report through this listener, so its
     * guard decides the one call that reaches listener.
     */
    private SplashDoneListener doneListener = new SplashDoneListener() {
        @Override
        public final void onDone(int result) {
            // Forward only the first completion to the listener.
            if (!splashShown) {
                splashShown = true;
                listener.onSplashFinished(result);
            }
        }
    };

    public SplashAdController(Activity activity, FragmentManager fm, FrameLayout layout, SplashAdListener listener, Callback splashReadyCallback) {
        this.fragmentManager = fm;
        this.activity = activity;
        this.listener = listener;
        this.container = layout;
        this.readyCallback = splashReadyCallback;
    }

    public final void showSplash() {
        try {
            // The parsed info is used again after the show decision to drive cache cleanup, which
            // is why that later block checks it for null.
            SplashAdInfo splashInfo = SplashCacheStore.parseAdInfo(SplashCacheStore.loadAdInfo());
            if (SplashCacheStore.shouldShow(splashInfo)) {
                // Sets the showing state both through the setter and directly on the static field,
                // and flags WingApplication as in the cold-start page, before any view is built.
                SplashCacheStore.setAdShowing(true);
                WingApplication.isInColdAutoPageScreen = true;
                SplashCacheStore.isAdShowing = true;
                    int type = splashInfo.type;
                    // Type 1 with one item uses SingleSplashView without readyCallback, and type 1
                    // with several items builds the pager below; type 2 shows one view and fires
                    // readyCallback(true); type 0 and any other value finish at once with 0.
                    switch (type) {
                        case 1:
                            if (splashInfo.items.size() == 1) {
                                new SingleSplashView(activity, container, splashInfo, doneListener).show();
                                break;
                            }
                            // The multi-image view is set up field by field: the layout must be
                            // inflated and added to container before the findViewById lookups
                            // below, which search container.
                            MultiImageSplashView multiImageSplashView = new MultiImageSplashView(activity, container, splashInfo, doneListener);
                            multiImageSplashView.rootView = multiImageSplashView.activity.getLayoutInflater().inflate(R.layout.ad_muti_image_splash, null);
                            multiImageSplashView.container.addView(multiImageSplashView.rootView);
                            multiImageSplashView.pointsLayout = (LinearLayout) multiImageSplashView.container.findViewById(R.id.pos_points_layout);
                            // showAdTag 0 hides the ad label.
                            multiImageSplashView.container.setVisibility(View.VISIBLE);
                            multiImageSplashView.adLabel = (TextView) multiImageSplashView.container.findViewById(R.id.tv_advertisement);
                            if (multiImageSplashView.adInfo.showAdTag == 0) {
                                multiImageSplashView.adLabel.setVisibility(View.GONE);
                            } else {
                                multiImageSplashView.adLabel.setVisibility(View.VISIBLE);
                            }
                            multiImageSplashView.adRootLayout = multiImageSplashView.container.findViewById(R.id.ad_root_layout);
                            multiImageSplashView.timeView = (TextView) multiImageSplashView.container.findViewById(R.id.ad_time);
                            // Tapping the countdown text goes to SkipClickListener.
                            multiImageSplashView.timeView.setOnClickListener(new MultiImageSplashView.SkipClickListener(multiImageSplashView));
                            multiImageSplashView.viewPager = (ViewPager) multiImageSplashView.container.findViewById(R.id.viewpager);
                            // Turns off the pager's drawing caches, so page images are not held as
                            // cached bitmaps.
                            multiImageSplashView.viewPager.setDrawingCacheEnabled(false);
                            multiImageSplashView.viewPager.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
                            // The adapter builds pages from adInfo and reports back through the
                            // view's pagerCallback.
                            AdViewPagerAdatper adapter = new AdViewPagerAdatper(multiImageSplashView.adInfo, multiImageSplashView.pagerCallback, multiImageSplashView.activity);
                            multiImageSplashView.viewPager.setAdapter(adapter);
                            multiImageSplashView.viewPager.addOnPageChangeListener(new MultiImageSplashView.DotsPageChangeListener(multiImageSplashView));
                            if (ImmersiveStatusBarUtil.isDeviceSupportImmersive()) {
                                // Push the label and timer below the status bar.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Left margin 40 px and top margin equal to the status bar height
                                // plus 40; for example, a 60 px status bar gives a 100 px top
                                // margin. These params replace the label's existing layout params.
                                params.setMargins(40,
                                        ImmersiveStatusBarUtil.getStatusBarHeight(multiImageSplashView.container.getContext()) + 40, 0, 0);
                                multiImageSplashView.adLabel.setLayoutParams(params);
                                RelativeLayout.LayoutParams timeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                timeParams.setMargins(0,
                                        ImmersiveStatusBarUtil.getStatusBarHeight(multiImageSplashView.container.getContext()) + 40, 40, 0);
                                // The timer uses the same top offset, a 40 px right margin and
                                // alignment to the parent's right edge.
                                timeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                multiImageSplashView.timeView.setLayoutParams(timeParams);
                            }
                            // Dots are built only for two or more pages; an empty item list leaves
                            // pageCount 0, so no dots are made and updatePage is not called.
                            multiImageSplashView.pageCount = multiImageSplashView.adInfo.items.size();
                            if (multiImageSplashView.pageCount >= 2) {
                                // One position dot per page, the first highlighted.
                                multiImageSplashView.dots = new View[multiImageSplashView.pageCount];
                                int dotSize = multiImageSplashView.activity.getResources()
                                        .getDimensionPixelOffset(R.dimen.guide_dot_width_6dp);
                                // One params object, a square of the dot width with a right
                                // margin, is shared by every dot.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
                                params.rightMargin = multiImageSplashView.activity.getResources()
                                        .getDimensionPixelOffset(R.dimen.guide_dot_margin_right);
                                multiImageSplashView.pointsLayout.removeAllViews();
                                for (int i = 0; i < multiImageSplashView.pageCount; i++) {
                                    multiImageSplashView.dots[i] = new View(multiImageSplashView.activity);
                                    multiImageSplashView.dots[i].setLayoutParams(params);
                                    multiImageSplashView.dots[i].setBackgroundResource(R.drawable.guide_pos_points);
                                    multiImageSplashView.dots[i].setTag(Integer.valueOf(i));
                                    // After removeAllViews, adding each dot at index i keeps the
                                    // dot order equal to the page order, and each dot's tag holds
                                    // that index.
                                    multiImageSplashView.pointsLayout.addView(multiImageSplashView.dots[i], i);
                                }
                                multiImageSplashView.currentIndex = 0;
                                multiImageSplashView.dots[0].setBackgroundResource(R.drawable.guide_pos_points_hl);
                                // Starts at page 0, matching currentIndex and the highlighted
                                // first dot.
                                multiImageSplashView.updatePage(0);
                            }
                            break;
                        case 2:
                            singleSplashView = new SingleSplashView(activity, container, splashInfo, doneListener);
                            singleSplashView.show();
                            // readyCallback fires only for type 2, and only after the view's show
                            // call returns.
                            readyCallback.callback(true);
                            break;
                        case 0:
                        default:
                            // An unknown or zero type finishes at once with 0, but the show count
                            // and show event below still run, because they come after the switch.
                            doneListener.onDone(0);
                            break;
                    }
                // The show count is keyed by ad id and rises by one per showSplash that passes
                // shouldShow; for example, 2 becomes 3.
                int showCount = SplashCacheStore.getShowCount(splashInfo.id);
                SplashCacheStore.setShowCount(splashInfo.id, showCount + 1);
                JSONObject event = new JSONObject();
                // A failed put is ignored, and the event is logged without the id.
                try {
                    event.put("id", splashInfo.id);
                } catch (Exception ignored) {
                    ;
                }
                // Event names depend on the remote package type: type 1 uses the dri- names, and
                // every other type uses the plain ones.
                if(RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
                    EventLog.log("dri-eventopenapppage", "eventopenapppage_show", event);
                } else {
                    EventLog.log("openapppage", "show_eventopenapppage", event);
                }
            } else {
                // Nothing to show, so the splash finishes with 0.
                doneListener.onDone(0);
            }

            // Runs whether or not an ad was shown, but only when the info parsed and has at least
            // one item.
            if(splashInfo != null && splashInfo.items != null && splashInfo.items.size() > 0)
            {
                Application application = AMapAppGlobal.getApplication();
                List<SplashAdItem> items = splashInfo.items;
                // File cleanup happens only when external storage reports the state "mounted".
                if(Environment.getExternalStorageState().equals("mounted"))
                {
                    String storagePath = StoragePaths.getStoragePath(application);
                    if(!TextUtils.isEmpty(storagePath))
                    {
                        // splashDir starts with "/", and File(parent, child) joins it below the
                        // storage path.
                        File splashDir = new File(storagePath, SplashResourceLoader.splashDir);
                        // A plain file at that path is deleted and no cleanup thread starts; a
                        // missing path does nothing.
                        if(splashDir.exists())
                            if(!splashDir.isDirectory())
                            {
                                splashDir.delete();
                            } else
                            {
                                // Deletes unreferenced files on a separate named thread, so
                                // showSplash does not wait while the folder is listed.
                                SplashCacheManager.CleanupThread cleanupThread = new SplashCacheManager.CleanupThread("SplashCacheAccessThread", splashDir, items);
                                cleanupThread.start();
                            }
                    }
                }
                // Runs even when storage is not mounted, rewriting the index to the entries these
                // items still refer to.
                SplashCacheManager.storeCacheEntries(splashInfo.items);
            }
        }
        catch (Exception e){
            // Any exception, including one thrown while a view is set up, ends the splash with 0;
            // the guard drops this call if a view has already finished.
            e.printStackTrace();
            doneListener.onDone(0);
        }
    }

    /**
     * Callback the views use to report completion with a result code; this class itself passes 0
     * for the no-show and failure paths.
     */
    public static interface SplashDoneListener {
        public abstract void onDone(int result);
    }

}
