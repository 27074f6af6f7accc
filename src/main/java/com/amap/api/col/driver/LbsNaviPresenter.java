/*
 * Runs the driving-navigation screen. It inflates the layout into the host view, picks and
 * configures the map view, wires the buttons to onClick, and repositions panels, popups, lock
 * centre and map logo whenever orientation, screen size or the cross-image state changes. Most
 * update methods take no arguments and read shared fields instead, chiefly landscape,
 * crossImageShown, naviType and the show mode read from naviView. initNavi must run first, because
 * it creates naviView, the handler and every view. onNaviViewLoaded then does the first full
 * layout, and a main-looper handler times the settings-popup countdown and the exit panel.
 */
package com.amap.api.col.driver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviMarkerOptions;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.MyNaviViewListener;
import com.amap.api.navi.R;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.amap.api.navi.view.AbstractNaviView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.LbsNaviView;
import com.amap.api.navi.view.NaviInfoLayout_L;
import com.amap.api.navi.view.NaviInfoLayout_P;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomInIntersectionView;
import com.amap.api.navi.view.nightmode.NightModeImageView;
import com.amap.api.navi.view.nightmode.NightModeLinearLayout;
import com.amap.api.navi.view.nightmode.NightModeTextView;
import com.amap.api.navi.view.nightmode.NightModeView;
import com.amap.api.navi.view.statusbar.NavigationStatusBarView;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({"NewApi"})
public final class LbsNaviPresenter implements View.OnClickListener, View.OnLongClickListener, MyNaviViewListener, AbstractNaviView.OnViewChangeListener {
    // Layout sizes in pixels, shared by every instance because they are static. initNavi replaces
    // these defaults with dp-based values for the device, refreshScreenSize recomputes
    // halfScreenHeight, and onNaviViewLoaded sets protPanelWidth.
    public static int landLeftWidth = 540;
    public static int landInfoHeight = 220;
    public static int headerHeight = 342;
    public static int protPanelWidth;
    public static int smallInfoHeight = 120;
    public static int halfScreenHeight = 500;
    Context context;
    // Defaults that hold only until refreshScreenSize reads the real display metrics.
    private int screenWidth = 480;
    private int screenHeight = 800;
    private LbsNaviView lbsNaviView;
    NavigationStatusBarView statusBarView;
    private LinearLayout bottomLayout;
    private RelativeLayout topLayer;
    private RelativeLayout footerLandContainer;
    private RelativeLayout roadNameContainer;
    private RelativeLayout exitLayout;
    private RelativeLayout drivewayContainer;
    private DriveWayView driveWayView;
    private NightModeLinearLayout infoLayout;
    private NightModeLinearLayout infoLayoutSim;
    private NaviInfoLayout_L infoLayoutLand;
    private NaviInfoLayout_P infoLayoutPort;
    private TextView keepOnCaption;
    private NightModeTextView remainingDistanceText;
    private NightModeTextView remainingTimeText;
    private NightModeTextView remainingLabel;
    private NightModeTextView roadNameText;
    private TextView speedModeText;
    private TextView speedText;
    private LinearLayout remainingInfoPortrait;
    private LinearLayout forbiddenLayout;
    private TextView forbiddenText;
    private NightModeTextView forbiddenLabel;
    private TrafficProgressBar tmcProgressBar;
    private ZoomInIntersectionView intersectionView;
    private NightModeImageView routeTmcButton;
    private LinearLayout tmcContainer;
    private NightModeImageView refreshButton;
    private NightModeImageView broadcastButton;
    private NightModeImageView silenceButton;
    private NightModeImageView conciseButton;
    private NightModeImageView detailButton;
    private NightModeView broadcastDivider1;
    private NightModeView broadcastDivider2;
    private NightModeImageView zoomInButton;
    private NightModeImageView zoomOutButton;
    private FrameLayout timeAndKmContainer;
    private FrameLayout customBottomContainer;
    private FrameLayout middleContainer;
    // Last naviView size seen. onLayoutChanged re-lays out the intersection view and lock centre
    // only when the current size differs from these values.
    private int lastHeight = 0;
    private int lastWidth = 0;
    private NightModeImageView previewButton;

//开启路口放大，地图锁车中心点的百分比
    private double lockCenterX = 0.5D;
    // updateLockCenter rewrites both fractions from orientation, cross-image state and navi mode.
    // updateRoadNameLayout and updateDrivewayLayout read lockCenterX afterwards.
    private double lockCenterY = 0.75D;
    private AMapNaviViewOptions viewOptions = null;
    // The route strategy last applied. DismissListener compares the stored setting against it and
    // recalculates only when the two differ.
    int strategy;
    // Epoch milliseconds of the last requested recalculation. It starts at zero, so the first
    // refresh click always passes the six-second check in onClick.
    private long lastRecalcTime;
    NightModeLinearLayout broadcastBtnGroup;
    private LinearLayout zoomLayout;
    private boolean landscape = false;
    private View naviRootView;
    AmapRouteActivity routeActivity;
    // Sum of the parallel and elevated flags from updateParallelRoad. Zero means neither switch is
    // shown, and updateLogoMargins then leaves no room for the switch button.
    private int roadStatusSum = 0;
    // Non-null only while the last NaviInfo carried valid not-avoid data. updateRouteAlert shows
    // forbiddenLayout only in that case.
    private AMapNotAvoidInfo notAvoidInfo;
    private AbstractNaviView naviView;
    // Set by addTopView. While true, the road name is hidden, timeAndKmContainer follows the
    // cross-image state, and onDestroyNavi empties that container.
    private boolean customViewAdded;
    private RelativeLayout naviContainer;
    // Flipped on each press of the settings or continue button under naviType 2. While true, the
    // next press calls pauseNavi and labels both buttons "开始". While false, the next press calls
    // resumeNavi.
    private boolean isPaused = true;
    // Written only inside showOrHideCrossImage's UI-thread runnable. Nearly every layout method
    // branches on it.
    private boolean crossImageShown = false;
    // Cycles 2, 3, 1, 2 on each speed-mode click, setting engine speeds 120, 40 and 80 in turn.
    // The value 2 here matches the starting label.
    private int emulatorSpeedMode = 2;
    private RouteNotifyPopup routeNotifyPopup;
    private SettingsPopup settingsPopup;
    private SuggestPopup suggestPopup;
    // While true, each handler message 1 schedules the next one a second later. Message 2, sent by
    // DismissListener, clears it so the loop stops rescheduling.
    private boolean autoDismissPending = true;
    // Whether the speed view shows an interval segment, and its offset. forbiddenLayout is pushed
    // down by that offset while it is shown.
    private boolean intervalSegment = false;
    private int intervalValue = 0;
    // Sent under the key "route_id" in the bundle that closeNavi passes to closeScr.
    public int routeId = 12;
    // Maps each caller-supplied options object to the map marker made from it. updateMarker and
    // removeMarker look markers up with an equal key.
    private Map<AMapNaviMarkerOptions, Marker> markerMap = new HashMap();
    LbsNaviPresenter.PresenterHandler handler;
    // Horizontal scale animations whose pivots are relative to the view (type 1). expandFromLeft
    // grows width from 0 to 1 from the left edge, and shrinkToRight collapses toward the right
    // edge. initNavi sets each of them to 300 ms.
    private ScaleAnimation expandFromLeft = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 1, 0.0F, 1, 0.0F);
    private ScaleAnimation shrinkToRight = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, 1, 1.0F, 1, 0.0F);
    private ScaleAnimation shrinkToLeft = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, 1, 0.0F, 1, 0.0F);
    private ScaleAnimation expandFromRight = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 1, 1.0F, 1, 0.0F);
    private ScaleAnimation broadcastShowAnim = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 1, 1.0F, 1, 0.0F);
    // Navigation type read from the engine in initNavi and replaced in onNaviStart. Type 2 gets
    // the pause/resume button, the sim info layout and no parallel-road switches. Type 1 alone
    // shows the road name, speed view and refresh button.
    int naviType = 1;
    private AMapNavi naviEngine;
    private NaviHelper naviHelper;
    // Applies choices from the settings popup to viewOptions and naviView, then reports each one
    // to the host callback. Every handler catches its own exception so a failing callback cannot
    // break the popup.
    private final SettingsPopup.OnModeChangeListener modeChangeListener = new SettingsPopup.OnModeChangeListener() {
        @Override
        public final void onDayNightModeChanged(int mode) {
            try {
                boolean nightMode = false;
                boolean autoNightMode = true;
                // Mode 0 means automatic day/night, 1 a fixed day map and 2 a fixed night map. Any
                // other value keeps the defaults above, which mean automatic.
                switch(mode) {
                    case 0:
                        nightMode = false;
                        autoNightMode = true;
                        break;
                    case 1:
                        nightMode = false;
                        autoNightMode = false;
                        break;
                    case 2:
                        nightMode = true;
                        autoNightMode = false;
                }

                viewOptions.setAutoNaviViewNightMode(autoNightMode);
                viewOptions.setNaviNight(nightMode);
                naviView.updateDayNightMode();
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if (callback != null) {
                    callback.onDayAndNightModeChanged(mode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public final void onCarDirectionChanged(int mode) {
            try {
                // setNaviDirection acts only on 1 and 2. The host is told about the mode it
                // received either way.
                LbsNaviPresenter.this.setNaviDirection(mode);
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if (callback != null) {
                    callback.onNaviDirectionChanged(mode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public final void onAutoZoomChanged(boolean isChecked) {
            try {
                LbsNaviPresenter.this.viewOptions.setAutoChangeZoom(isChecked);
                LbsNaviPresenter.this.naviView.updateAutoChangeZoom();
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if (callback != null) {
                    callback.onScaleAutoChanged(isChecked);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public final void onBroadcastModeChanged(int mode) {
            try {
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if (callback != null) {
                    callback.onBroadcastModeChanged(mode);
                    // For mode 3 the host is also asked to stop speaking. Nothing here changes the
                    // engine's own speech.
                    if (3 == mode) {
                        callback.onStopSpeaking();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private NightModeTextView cancelNaviText;
    private NightModeTextView exitNaviText;
    private NightModeTextView continueNaviButton;
    private NightModeTextView exitSimButton;
    private NightModeTextView exitLandButton;
    private NightModeTextView settingsLandButton;
    private NightModeTextView exitPortraitButton;
    private NightModeTextView settingsPortraitButton;
    private NightModeLinearLayout alertLayout;
    private NightModeImageView roadSwitchButton;
    private NightModeImageView elevateSwitchButton;
    private FrameLayout roadSwitchesContainer;
    private AMap aMap;
    private Resources resources;

    // Stores only the host view, its context and resources. Every child view, naviView and the
    // handler are created later in initNavi.
    public LbsNaviPresenter(LbsNaviView view) {
        this.lbsNaviView = view;
        this.context = this.lbsNaviView.getContext();
        this.resources = ContextUtils.getResources(this.context);
    }

    // Type 1 maps to navi mode 1 and type 2 to navi mode 0. Any other value leaves the mode
    // unchanged, and updateLockCenter later uses mode 0 to lower the car to 75 % of the height.
    public final void setNaviDirection(int type) {
        if (type == 1) {
            naviView.setNaviMode(1);
        } else if (type == 2) {
            this.naviView.setNaviMode(0);
        }
    }

    public final void restoreNaviShowMode() {
        this.naviView.updateMapShowMode(1);
    }

    // The popup is built once and reused. After it shows, the route-suggestion popup is dismissed
    // so only one bottom tip is visible at a time.
    public final void showRouteNotify(AMapNaviRouteNotifyData notifyData) {
        if(this.routeNotifyPopup == null) {
            this.routeNotifyPopup = new RouteNotifyPopup(this.context);
            this.routeNotifyPopup.setAnimationStyle(R.style.amap_navi_anim_tip_pop_bottom);
        }

        this.routeNotifyPopup.update(notifyData);
        this.showPopupWindow(this.routeNotifyPopup);
        if(this.suggestPopup != null) {
            this.suggestPopup.dismiss();
        }

    }

    // Places a tip popup at the bottom, raised 20 px plus the
    // height of the custom bottom view. Portrait uses the full width. Landscape starts right of
    // the left panel, or at the right half while a cross image is shown. Example: width 1920 and
    // landLeftWidth 540 give x 540 and width 1380; with a cross image they give x 960 and width
    // 960.
    private void showPopupWindow(PopupWindow pop) {
        int bottomMargin = 20;
        if(this.customBottomContainer != null) {
            bottomMargin += this.customBottomContainer.getHeight();
        }

        // An already showing popup is moved and resized in place. Passing -1 as the height keeps
        // its current height.
        if(pop.isShowing()) {
            if(this.landscape) {
                if(this.crossImageShown) {
                    pop.update(this.screenWidth / 2, bottomMargin, this.screenWidth / 2, -1);
                } else {
                    pop.update(landLeftWidth, bottomMargin, this.screenWidth - landLeftWidth, -1);
                }
            } else {
                pop.update(0, bottomMargin, this.screenWidth, -1);
            }
        } else if(this.landscape) {
            if(this.crossImageShown) {
                pop.setWidth(this.screenWidth / 2);
                pop.showAtLocation(this.naviRootView, Gravity.BOTTOM, this.screenWidth / 2, bottomMargin);
            } else {
                pop.setWidth(this.screenWidth - landLeftWidth);
                pop.showAtLocation(this.naviRootView, Gravity.BOTTOM, landLeftWidth, bottomMargin);
            }
        } else {
            pop.setWidth(this.screenWidth);
            pop.showAtLocation(this.naviRootView, Gravity.BOTTOM, 0, bottomMargin);
        }

    }

    // Shown only when originRoute is non-zero and differs from byLengthRoute; for example,
    // originRoute 0 or two equal ids show nothing. The message appends the formatted saving to
    // "新路线大约节省", and showing it dismisses the route-notify popup.
    public final void showChangePathSuggestion(long originRoute, long byLengthRoute, int timeSaved, String fromRoadName) {
        if(originRoute != 0L && originRoute != byLengthRoute) {
            try {
                String message = "新路线大约节省" + ViewUtils.formatTimeSaved(timeSaved);
                if(this.suggestPopup == null) {
                    this.suggestPopup = new SuggestPopup(this.context);
                    this.suggestPopup.setAnimationStyle(R.style.amap_navi_anim_tip_pop_bottom);
                }

                this.suggestPopup.update(fromRoadName, message, originRoute);
                this.showPopupWindow(this.suggestPopup);
                if(this.routeNotifyPopup != null) {
                    this.routeNotifyPopup.dismiss();
                }

                StatisticsLogger.log("composite", "action:suggestChangePath");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Reapplies every orientation-dependent position, so landscape and the screen size must
    // already be current; onConfigChanged and onNaviViewLoaded set them first. Landscape uses a
    // small bottom padding and a 100 dp margin under the TMC container, and portrait uses 150 dp.
    // It ends in updateLayoutByCross, which redoes the cross-image placements.
    @SuppressLint({"NewApi", "ResourceType"})
    private void layoutViews() {
        if(landscape) {
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), (int) resources.getDimension(R.dimen.drive_common_margin_small));
            RelativeLayout.LayoutParams e = (RelativeLayout.LayoutParams) tmcContainer.getLayoutParams();
            e.bottomMargin = ViewUtils.dp(context, 100);
            tmcContainer.setLayoutParams(e);
        } else{
            bottomLayout.setPadding(bottomLayout.getPaddingLeft(), bottomLayout.getPaddingTop(), bottomLayout.getPaddingRight(), (int) resources.getDimension(R.dimen.navi_below_margin_footer));
            RelativeLayout.LayoutParams e = (RelativeLayout.LayoutParams) tmcContainer.getLayoutParams();
            e.bottomMargin = ViewUtils.dp(context, 150);
            tmcContainer.setLayoutParams(e);
        }

        statusBarView.layoutView(context, ViewUtils.getStatusBarHeight(context));
        naviView.layoutTMC(landscape, screenWidth, screenHeight);
        RelativeLayout.LayoutParams e;
        if(landscape) {
            // Margins are set only once the switch button and the left panel or info layout have a
            // measured size, because those sizes are zero before the first layout pass. Example in
            // landscape: a 100 px button with landLeftWidth 540 gives a left margin of 20 dp plus
            // 740.
            if(elevateSwitchButton.getWidth() != 0 && landLeftWidth != 0) {
                e = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                e.leftMargin = ViewUtils.dp(context, 20) + landLeftWidth + elevateSwitchButton.getWidth() * 2;
                e.bottomMargin = ViewUtils.dp(context, 2);
                e.rightMargin = ViewUtils.dp(context, 10) + elevateSwitchButton.getWidth();
                e.height = elevateSwitchButton.getHeight();
                e.addRule(RelativeLayout.ABOVE, R.id.iv);
                timeAndKmContainer.setLayoutParams(e);
            }
        } else if(elevateSwitchButton.getWidth() != 0 && this.infoLayout.getHeight() != 0) {
            e = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            e.leftMargin = ViewUtils.dp(context, 10) + elevateSwitchButton.getWidth();
            e.rightMargin = ViewUtils.dp(context, 10) + elevateSwitchButton.getWidth();
            e.bottomMargin = ViewUtils.dp(context, 5) + this.infoLayout.getHeight();
            e.height = elevateSwitchButton.getHeight();
            e.addRule(RelativeLayout.CENTER_HORIZONTAL);
            e.addRule(RelativeLayout.ABOVE, R.id.iv);
            timeAndKmContainer.setLayoutParams(e);
        }

        updateTimeAndKmVisibility();
        updateMiddleVisibility();
        // The host bottom view is hidden in landscape. An empty
        // container is left untouched.
        if(customBottomContainer.getChildCount() > 0) {
            customBottomContainer.setVisibility(landscape ? View.GONE : View.VISIBLE);
        }

        updateRoadNameVisibility();

        // Open popups are re-placed for the new size. The catch keeps a popup failure from
        // skipping updateLayoutByCross below.
        try {
            if(this.routeNotifyPopup != null && this.routeNotifyPopup.isShowing()) {
                showPopupWindow(this.routeNotifyPopup);
            }

            if(this.suggestPopup != null && this.suggestPopup.isShowing()) {
                showPopupWindow(this.suggestPopup);
            }

            if(this.settingsPopup != null && this.settingsPopup.isShowing()) {
                if(this.landscape) {
                    // Uses the same geometry as when onClick opens the popup. In landscape it sits
                    // right of the left panel plus 5 dp and is 22 dp shorter than the screen; in
                    // portrait it spans the width and leaves headerHeight plus 50 dp at the top.
                    this.settingsPopup.update(landLeftWidth + ViewUtils.dp(this.context, 5), 0, this.screenWidth - landLeftWidth - ViewUtils.dp(this.context, 5), this.screenHeight - ViewUtils.dp(this.context, 22));
                } else {
                    this.settingsPopup.update(0, 0, this.screenWidth, this.screenHeight - headerHeight - ViewUtils.dp(this.context, 50));
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        updateLayoutByCross();
    }

    // With a cross image all three info areas are hidden. Otherwise landscape shows only the land
    // footer, and portrait shows infoLayout for naviType other than 2 or infoLayoutSim for
    // naviType 2, but neither while the exit panel is on screen.
    private void updateInfoVisibility() {
        if(crossImageShown) {
            infoLayout.setVisibility(View.GONE);
            infoLayoutSim.setVisibility(View.GONE);
            footerLandContainer.setVisibility(View.GONE);
        } else {
            infoLayout.setVisibility(!this.landscape && !exitLayout.isShown() && this.naviType != 2 ? View.VISIBLE : View.GONE);
            infoLayoutSim.setVisibility(!this.landscape && !exitLayout.isShown() && this.naviType == 2 ? View.VISIBLE : View.GONE);
            footerLandContainer.setVisibility(this.landscape ? View.VISIBLE : View.GONE);
        }
    }

    // In landscape the left margin is screenWidth × (2 × lockCenterX − 1), so the span from that
    // margin to the right edge is centred on the car's lock-centre X. Example: width 1920 with
    // lockCenterX 0.65 gives 576, and with 0.75 gives 960. Portrait uses no left margin and a
    // bottom margin of 10 dp with a cross image, 64 dp without.
    private void updateRoadNameLayout() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) roadNameContainer.getLayoutParams();
        if(landscape) {
            params.leftMargin = (int) (screenWidth * (lockCenterX * 2.0D - 1.0D));
            params.bottomMargin = ViewUtils.dp(context, 10);
        } else {
            if(crossImageShown) {
                params.bottomMargin = ViewUtils.dp(context, 10);
            } else {
                params.bottomMargin = ViewUtils.dp(context, 64);
            }
            params.leftMargin = 0;
        }

        roadNameContainer.setLayoutParams(params);
    }

    private void updateDrivewayLayout() {
        // LbsNaviSdkView places its lane view itself; only the other view type gets margins here.
        if(naviView instanceof LbsNaviSdkView) {
            ((LbsNaviSdkView) naviView).resetLaneInfoLocation(crossImageShown, landscape, screenWidth, screenHeight);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) drivewayContainer.getLayoutParams();
            if(landscape) {
                params.topMargin = ViewUtils.dp(context, 20);
                params.leftMargin = (int) (screenWidth * (lockCenterX * 2.0D - 1.0D));
            } else {
                if(crossImageShown) {
                    // Puts the lane view's bottom edge 10 dp below the small info panel. Example:
                    // halfScreenHeight 768, smallInfoHeight 120, 10 dp as 30 and a 90 px lane view
                    // give a top margin of 828.
                    params.topMargin = halfScreenHeight + smallInfoHeight + ViewUtils.dp(context, 10) - driveWayView.getHeight();
                } else {
                    params.topMargin = ViewUtils.dp(context, 140);
                }
                params.leftMargin = 0;
            }
            drivewayContainer.setLayoutParams(params);
        }
    }

    // halfScreenHeight divides before multiplying, so it is 4/10 of the height rounded down to a
    // whole tenth. Example: 1920 gives 768, and 1925 also gives 192 × 4 = 768.
    private void refreshScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
        halfScreenHeight = this.screenHeight / 10 * 4;
    }

    // Order matters: landscape and the screen size must be refreshed before layoutViews and
    // updateMapPadding read them.
    public final void onConfigChanged() {
        try {
            landscape = naviView.isOrientationLandscape();
            this.refreshScreenSize();
            this.layoutViews();
            this.updateMapPadding();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "onConfigurationChanged(Configuration newConfig)");
        }

    }

    // The Rect holds left, top, right and bottom padding for the map. Landscape adds landLeftWidth
    // on the left to clear the info column, and portrait adds headerHeight on top to clear the
    // header panel.
    private void updateMapPadding() {
        Rect m;
        if(this.landscape) {
            m = new Rect(ViewUtils.dp(context, 68) + landLeftWidth, ViewUtils.dp(context, 58), ViewUtils.dp(context, 40), ViewUtils.dp(context, 65));
        } else {
            m = new Rect(ViewUtils.dp(context, 65), ViewUtils.dp(context, 68) + headerHeight, ViewUtils.dp(context, 65), ViewUtils.dp(context, 120));
        }

        this.naviView.setMapViewPadding(m);
    }

    // Builds the whole screen in stages: engine and root layout, map-view choice, view lookup,
    // click listeners, map and voice settings, startup toasts, view options, stored preferences,
    // host callbacks and a statistics upload. The "initDialog" loading dialog shown here is
    // removed in onNaviViewLoaded. Each stage catches its own errors, so a failed lookup is
    // reported and the later stages still run.
    public final void initNavi(AmapRouteActivity routeActivity, Bundle bundle) {
        try {
            this.routeActivity = routeActivity;
            this.routeActivity.showLoadingDialog("initDialog");
            this.viewOptions = new AMapNaviViewOptions();
            naviEngine = AMapNavi.getInstance(this.context);
            naviType = naviEngine.getNaviType();
            this.naviRootView = ContextUtils.inflate(this.context, R.layout.amap_navi_lbs_navi_fragment_textture, null);
            this.lbsNaviView.addView(this.naviRootView);
            boolean eyrieEnabled = ConfigReader.getBoolean(this.context, "eyrie_view_able", true);
            boolean sdkEngine = AmapNaviPage.getInstance().getEngineType() == 0;
            // LbsNaviSdkView is used only when the "eyrie_view_able" config flag (default true) is
            // on and the engine type is 0; every other case uses NaviViewImpl.
            if(eyrieEnabled && sdkEngine) {
                this.naviView = new LbsNaviSdkView(this.routeActivity);
            }
            else{
                this.naviView = new NaviViewImpl(this.context);
            }

            this.naviContainer = this.naviRootView.findViewById(R.id.navi_sdk_navi_container);
            // Index 0 places the map view beneath the container's other children.
            this.naviContainer.addView(this.naviView, 0);
            this.naviView.onCreate(bundle);
            this.naviView.addAMapNaviViewListener(this);
            this.naviView.setNaviViewChangeListener(this);
            naviHelper = new NaviHelper(this.context, this);
            // Created before the view lookup because bindLongPress below receives it.
            this.handler = new LbsNaviPresenter.PresenterHandler(this);
            strategy = StrategyUtil.getStrategy(this.context);
            // Replace the static pixel defaults with dp values for this device. Every layout
            // method reads them afterwards.
            landLeftWidth = ViewUtils.dp(this.context, 180);
            landInfoHeight = ViewUtils.dp(this.context, 74);
            headerHeight = (int) this.resources.getDimension(R.dimen.navi_header_height_p);
            smallInfoHeight = ViewUtils.dp(this.context, 40);
            this.expandFromLeft.setDuration(300L);
            this.shrinkToRight.setDuration(300L);
            this.shrinkToLeft.setDuration(300L);
            this.expandFromRight.setDuration(300L);
            this.broadcastShowAnim.setDuration(300L);

            try {
                roadSwitchesContainer = naviRootView.findViewById(R.id.navigation_road_switches_container);
                roadSwitchButton = naviRootView.findViewById(R.id.navigation_road_switches);
                elevateSwitchButton = naviRootView.findViewById(R.id.navigation_elevate_switches);
                infoLayoutLand = naviRootView.findViewById(R.id.navi_sdk_lbs_navi_expand_land);
                infoLayoutPort = naviRootView.findViewById(R.id.navi_sdk_lbs_navi_expand_prot);
                // Both info panels start with the core manager's current GPS strength;
                // updateGpsStatus refreshes them later.
                GpsStrength gpsStatus = GpsStrength.fromValue(AMapNaviCoreManager.getCurrentGpsStrength());
                infoLayoutLand.updateGpsStatus(gpsStatus);
                infoLayoutPort.updateGpsStatus(gpsStatus);
                speedText = naviRootView.findViewById(R.id.navi_sdk_lbs_navi_speed);
                forbiddenLayout = naviRootView.findViewById(R.id.navi_sdk_lbs_navi_forbidden);
                forbiddenText = naviRootView.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden);
                forbiddenLabel = naviRootView.findViewById(R.id.navi_sdk_lbs_navi_text_forbidden_label);
                tmcContainer = naviRootView.findViewById(R.id.navigation_tmc_container);
                tmcProgressBar = naviRootView.findViewById(R.id.navi_sdk_lbs_navi_progress_tmcbar);
                refreshButton = naviRootView.findViewById(R.id.btn_port_navi_refresh);
                intersectionView = lbsNaviView.findViewById(R.id.navi_sdk_enlarge_road_layout);
                exitLayout = naviRootView.findViewById(R.id.exit_layout);
                alertLayout = naviRootView.findViewById(R.id.navi_alert_layout);
                drivewayContainer = naviRootView.findViewById(R.id.navi_sdk_lbs_driveway_container);
                driveWayView = naviRootView.findViewById(R.id.navi_sdk_driveway);
                remainingDistanceText = naviRootView.findViewById(R.id.remaining_distance_portrait);
                remainingTimeText = naviRootView.findViewById(R.id.remaining_time_portrait);
                remainingLabel = naviRootView.findViewById(R.id.remaining_txt_portrait);
                keepOnCaption = naviRootView.findViewById(R.id.keep_on_navigation_caption_portrait);
                remainingInfoPortrait = naviRootView.findViewById(R.id.remaining_info_portrait);
                middleContainer = naviRootView.findViewById(R.id.lbs_navi_middle);
                settingsPortraitButton = naviRootView.findViewById(R.id.navigation_settings_portrait);
                settingsLandButton = naviRootView.findViewById(R.id.navigation_settings_land);
                exitPortraitButton = naviRootView.findViewById(R.id.exit_navigation_portrait);
                exitLandButton = naviRootView.findViewById(R.id.exit_navigation_land);
                exitSimButton = naviRootView.findViewById(R.id.exit_navigation_sim);
                continueNaviButton = naviRootView.findViewById(R.id.autonavi_continue_navi);
                exitNaviText = naviRootView.findViewById(R.id.exit_navi_tv);
                cancelNaviText = naviRootView.findViewById(R.id.cancel_navi_tv);
                speedModeText = naviRootView.findViewById(R.id.autonavi_speed_mode);
                routeTmcButton = naviRootView.findViewById(R.id.navi_sdk_lbs_navi_route_tmc);
                previewButton = naviRootView.findViewById(R.id.navigation_preview);
                ViewUtils.bindLongPress(handler, previewButton, this);
                broadcastButton = naviRootView.findViewById(R.id.navi_sdk_lbs_broadcast);
                topLayer = naviRootView.findViewById(R.id.top_layer);
                topLayer.setOnTouchListener(new TopTouchListener(LbsNaviPresenter.this));
                broadcastBtnGroup = naviRootView.findViewById(R.id.broadcast_btn_group);
                silenceButton = naviRootView.findViewById(R.id.navi_lbs_silence);
                conciseButton = naviRootView.findViewById(R.id.navi_lbs_concise);
                detailButton = naviRootView.findViewById(R.id.navi_lbs_detail);
                broadcastDivider1 = naviRootView.findViewById(R.id.broadcast_divider_1);
                broadcastDivider2 = naviRootView.findViewById(R.id.broadcast_divider_2);
                zoomLayout = naviRootView.findViewById(R.id.navigation_zoom_layout);
                zoomOutButton = naviRootView.findViewById(R.id.navigation_zoom_out);
                zoomInButton = naviRootView.findViewById(R.id.navigation_zoom_in);
                timeAndKmContainer = naviRootView.findViewById(R.id.lbs_navi_time_and_km);
                customBottomContainer = naviRootView.findViewById(R.id.lbs_navi_custom_bottom_view);
                roadNameContainer = naviRootView.findViewById(R.id.navi_sdk_lbs_road_name_container);
                roadNameText = naviRootView.findViewById(R.id.navi_sdk_lbs_road_name);
                infoLayout = naviRootView.findViewById(R.id.navigation_info_layout);
                infoLayoutSim = naviRootView.findViewById(R.id.navigation_info_layout_sim);
                footerLandContainer = naviRootView.findViewById(R.id.navigation_footer_land_container);
                bottomLayout = naviRootView.findViewById(R.id.bottom_layout);
                statusBarView = naviRootView.findViewById(R.id.status_bar_container);
                statusBarView.onCreate();

                infoLayoutPort.setSecondActionVisible(AmapNaviPage.getInstance().isSecondActionVisible());
                roadNameText.setPadding(ViewUtils.dp(context, 15), roadNameText.getPaddingTop(), ViewUtils.dp(context, 15), roadNameText.getPaddingBottom());
                // Hands these widgets to naviView so it can fill in intersection, traffic bar,
                // lane and speed data itself.
                naviView.setZoomInIntersectionView(intersectionView, true);
                naviView.setTrafficProgressBar(tmcProgressBar, true);
                naviView.setDriveWayView(driveWayView, true);
                naviView.setNaviSpeedView(speedText);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "LbsNaviView", "findView()");
            }

            // Every clickable view routes to onClick, which dispatches on the view id.
            try {
                keepOnCaption.setOnClickListener(this);
                settingsPortraitButton.setOnClickListener(this);
                settingsLandButton.setOnClickListener(this);
                exitPortraitButton.setOnClickListener(this);
                exitLandButton.setOnClickListener(this);
                exitSimButton.setOnClickListener(this);
                continueNaviButton.setOnClickListener(this);
                roadSwitchButton.setOnClickListener(this);
                elevateSwitchButton.setOnClickListener(this);
                refreshButton.setOnClickListener(this);
                exitNaviText.setOnClickListener(this);
                cancelNaviText.setOnClickListener(this);
                speedModeText.setOnClickListener(this);
                routeTmcButton.setOnClickListener(this);
                previewButton.setOnClickListener(this);
                broadcastButton.setOnClickListener(this);
                silenceButton.setOnClickListener(this);
                conciseButton.setOnClickListener(this);
                detailButton.setOnClickListener(this);
                zoomOutButton.setOnClickListener(this);
                zoomInButton.setOnClickListener(this);
                infoLayoutLand.getContinueButton().setOnClickListener(this);
                infoLayoutLand.getSimSpeedButton().setOnClickListener(this);
            } catch (Throwable e) {
                e.printStackTrace();
                ErrorReporter.report(e, "LbsNaviView", "initListener()");
            }

            this.aMap = this.naviView.getMap();
            // The map's own zoom and scale controls are turned off. The presenter's zoom buttons
            // replace them, and onNaviViewShowMode turns scale controls back on in show mode 3.
            this.aMap.getUiSettings().setZoomControlsEnabled(false);
            this.aMap.getUiSettings().setGestureScaleByMapCenter(true);
            this.aMap.getUiSettings().setScaleControlsEnabled(false);
            setTrafficEnabled(AmapNaviPage.getInstance().isTrafficEnable());
            // The stored mute flag is copied into the static AmapRouteActivity.isMuteMode, which
            // updateBroadcastIcon and the broadcast callback read. The engine's inner voice is
            // stopped or started to match.
            boolean muteMode = SettingStore.getBoolean(this.context, "SCALE_MUTA_CHANGE", false);
            AmapRouteActivity.isMuteMode = muteMode;
            if(naviEngine.getIsUseInnerVoice()) {
                if(muteMode) {
                    naviEngine.stopSpeak();
                } else {
                    naviEngine.startSpeak();
                }
            }
            final View toastView = ContextUtils.inflate(this.context, R.layout.toast_view, null);
            final TextView toastText = toastView.findViewById(R.id.toast_text);
            final ImageView toastIcon = toastView.findViewById(R.id.toast_image);
            boolean bluetoothConnected = false;

            // Bluetooth counts as connected if the A2DP, headset or health profile reports
            // STATE_CONNECTED. The check runs only when the BLUETOOTH permission is held.
            try {
                if(ParamEncoder.hasPermission(this.context, "android.permission.BLUETOOTH")) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if(adapter != null && adapter.isEnabled()) {
                        int a2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
                        int headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                        int healthState = adapter.getProfileConnectionState(BluetoothProfile.HEALTH);
                        if(a2dpState == BluetoothProfile.STATE_CONNECTED || headsetState == BluetoothProfile.STATE_CONNECTED || healthState == BluetoothProfile.STATE_CONNECTED) {
                            bluetoothConnected = true;
                        }
                    }

                    if(bluetoothConnected) {
                        StringBuilder builder = new StringBuilder("已连接蓝牙");
                        // Appends each bonded device that reports itself connected and has a name,
                        // each followed by "、". Example: devices A and B give "已连接蓝牙A、B、" before
                        // the trailing separator is trimmed.
                        for (BluetoothDevice device : adapter.getBondedDevices()) {
                            // isConnected is hidden API, so it is called through reflection
                            Method method = BluetoothDevice.class.getDeclaredMethod("isConnected", new Class[0]);
                            method.setAccessible(true);
                            boolean isConnected = ((Boolean)method.invoke(device, new Object[0])).booleanValue();
                            if(isConnected && !TextUtils.isEmpty(device.getName())) {
                                builder.append(device.getName()).append("、");
                            }
                        }

                        StringBuilder names = builder;
                        // Drops only the final separator. With no named devices there is no
                        // separator, and the text stays as the bare prefix.
                        if(names.toString().contains("、")) {
                            names = new StringBuilder(names.substring(0, names.length() - 1));
                        }

                        Toast toast = new Toast(this.context);
                        toastText.setText(names);
                        toastIcon.setImageResource(R.drawable.toast_icon_bluetooth);
                        toast.setView(toastView);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only one startup toast is shown. A Bluetooth toast suppresses these, and the mute
            // toast takes precedence over the low-volume one.
            if(!bluetoothConnected) {
                if(muteMode) {
                    Toast amapToast = new Toast(this.context);
                    toastText.setText("当前导航处于静音模式");
                    toastIcon.setImageResource(R.drawable.toast_icon_voice_silence);
                    amapToast.setView(toastView);
                    amapToast.setDuration(Toast.LENGTH_SHORT);
                    amapToast.show();

                } else {
                    AudioManager audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // Warns when the music volume is below a third of its maximum. Example:
                    // maximum 15 and volume 4 give 12 < 15 and show the toast, while volume 5
                    // gives 15 and shows nothing.
                    if(volume * 3 < max) {
                        Toast audioToast = new Toast(this.context);
                        toastText.setText("音量过低，请调高");
                        toastIcon.setImageResource(R.drawable.toast_icon_voice_low);
                        audioToast.setView(toastView);
                        audioToast.setDuration(Toast.LENGTH_SHORT);
                        audioToast.show();

                    }
                }
            }

            // The single settings popup is created here and reused by every settings click. Its
            // listener is modeChangeListener.
            this.settingsPopup = new SettingsPopup(this.context, true);
            this.settingsPopup.setModeChangeListener(this.modeChangeListener);
            this.updateBottomViews();
            this.viewOptions.setRouteOverlayOptions(new RouteOverlayOptions());
            // The custom traffic textures, start, end and car bitmaps are set only for
            // NaviViewImpl; LbsNaviSdkView keeps its own appearance.
            if(this.naviView instanceof NaviViewImpl) {
                RouteOverlayOptions routeOverlayOptions = this.viewOptions.getRouteOverlayOptions();
                routeOverlayOptions.setSmoothTraffic(BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_lbs_custtexture_green));
                routeOverlayOptions.setUnknownTraffic(BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_lbs_custtexture));
                routeOverlayOptions.setSlowTraffic(BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_lbs_custtexture_slow));
                routeOverlayOptions.setJamTraffic(BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_lbs_custtexture_bad));
                routeOverlayOptions.setVeryJamTraffic(BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_lbs_custtexture_grayred));
                routeOverlayOptions.setPassRoute(BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_lbs_pass_custtexture));
                this.viewOptions.setStartPointBitmap(ContextUtils.getStartPointBitmap());
                this.viewOptions.setEndPointBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_end_point));
                this.viewOptions.setCarBitmap(BitmapFactory.decodeResource(this.resources, R.drawable.amap_navi_lbs_navi_car));
            }

            // Stored preferences and their defaults: auto zoom on, day/night 0, broadcast mode 2
            // and car direction 2. The day/night value uses the same 0/1/2 meaning as the settings
            // listener.
            boolean autoZoom = SettingStore.getBoolean(this.context, "SCALE_AUTO_CHANGE", true);
            this.viewOptions.setAutoChangeZoom(autoZoom);
            boolean isShowCrossImage = AmapNaviPage.getInstance().isShowCrossImage();
            this.viewOptions.setRealCrossDisplayShow(isShowCrossImage);
            this.viewOptions.setModeCrossDisplayShow(isShowCrossImage);
            this.viewOptions.setEyrieCrossDisplay(isShowCrossImage);
            this.viewOptions.setTrafficLine(AmapNaviPage.getInstance().isTrafficEnable());
            this.viewOptions.setAutoLockCar(true);
            this.viewOptions.setLeaderLineEnabled(Color.RED);
            int dayNightMode = SettingStore.getInt(this.context, "DAY_NIGHT_MODE", 0);
            this.viewOptions.setAutoNaviViewNightMode(0 == dayNightMode);
            this.viewOptions.setNaviNight(2 == dayNightMode);
            this.viewOptions.setAfterRouteAutoGray(true);
            this.viewOptions.setTilt(35);
            this.viewOptions.setDrawBackUpOverlay(AmapNaviPage.getInstance().isDrawBackUpOverlay());
            // Applied after every option above is set, so the map view receives the complete
            // configuration in one call.
            this.naviView.setViewOptions(this.viewOptions);
            this.naviView.showArrowOnRoute(false);
            int broadcastMode = SettingStore.getInt(this.context, "SCALE_BROADCAST_CHANGE", 2);
            naviEngine.setBroadcastMode(broadcastMode);
            this.updateBroadcastIcon(broadcastMode);
            int carDirection = SettingStore.getInt(this.context, "CAR_DIRECTION_MODE", 2);
            this.setNaviDirection(carDirection);
            // The host is told the initial value of each setting. Each call has its own try so one
            // throwing callback does not skip the rest.
            INaviInfoCallback infoCallback = AmapNaviPage.getInstance().getCallback();
            if(infoCallback != null) {
                try {
                    infoCallback.onScaleAutoChanged(autoZoom);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    infoCallback.onDayAndNightModeChanged(dayNightMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    infoCallback.onNaviDirectionChanged(carDirection);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // While muted the host receives mode 3 instead of the stored broadcast mode,
                    // which matches what the silence button reports.
                    infoCallback.onBroadcastModeChanged(AmapRouteActivity.isMuteMode?3:broadcastMode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if(AmapRouteActivity.isMuteMode){
                        infoCallback.onStopSpeaking();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            // Records the view type and whether the eyrie flag was on, "1" or "0", as JSON in the
            // uploaded statistics event.
            NaviStatParams stateData = new NaviStatParams(this.context, "navi", "7.8.0", "O011");
            JSONObject json = new JSONObject();
            json.put("amap_navi_viewType", "2");
            json.put("amap_navi_eyrie", eyrieEnabled ? "1" : "0");
            stateData.setData(json.toString());
            NaviStatUploader.upload(stateData, this.context);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "onCreate(Bundle bundle)");
        }

    }

    // Forwards the lifecycle call to the map view and reports any error instead of throwing.
    public final void onResumeNavi() {
        try {
            this.naviView.onResume();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "onResume()");
        }

    }

    public final void onPauseNavi() {
        try {
            this.naviView.onPause();
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "onPause()");
        }

    }

    // Tears down in order: the custom top view, the popups, the helper, the status bar and the
    // root views, then the markers while the map still exists, then speech. naviView.onDestroy
    // comes last. The host is asked to stop speaking whether or not the inner voice is used.
    public final void onDestroyNavi() {
        try {
            if(this.customViewAdded) {
                this.timeAndKmContainer.removeAllViews();
            }

            if(this.routeNotifyPopup != null) {
                this.routeNotifyPopup.release();
            }

            if(this.suggestPopup != null) {
                this.suggestPopup.dismiss();
            }

            // Its dismiss listener also stops the countdown loop.
            if(this.settingsPopup != null) {
                this.settingsPopup.dismiss();
            }

            if(naviHelper != null) {
                naviHelper.release();
            }

            if(this.statusBarView != null) {
                this.statusBarView.onDestroy();
            }

            if(this.lbsNaviView != null) {
                this.lbsNaviView.removeAllViews();
            }

            if(this.markerMap != null) {
                // removeMarker only reads markerMap, so iterating its key set here is not
                // disturbed; the map is cleared afterwards.
                for (AMapNaviMarkerOptions option : this.markerMap.keySet()) {
                    this.removeMarker(option);
                }

                this.markerMap.clear();
            }

            if(naviEngine.getIsUseInnerVoice()) {
                naviEngine.stopSpeak();
            }
            try {
                INaviInfoCallback callback = AmapNaviPage.getInstance().getCallback();
                if (callback != null) {
                    callback.onStopSpeaking();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            naviView.onDestroy();

        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "onDestroy()");
        }

    }

    // Forwards the save call to the map view and reports any error instead of throwing.
    public final void onSaveState(Bundle bundle) {
        try {
            this.naviView.onSaveInstanceState(bundle);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "onSaveInstanceState(android.os.Bundle paramBundle)");
        }

    }

    // naviType is stored first because updateBottomViews reads it. The show mode is forced back to
    // 1 at every start.
    public final void onNaviStart(int type) {
        try {
            this.naviType = type;
            this.naviView.onNaviStart();
            this.naviView.updateMapShowMode(1);
            this.updateBottomViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Dispatches on the view id. The parallel and elevated switches are refused after arrival with
    // a toast; otherwise the engine switches with 1 or 2. The nested negative checks below pick,
    // in turn, the continue captions, the settings or continue buttons, the exit buttons and then
    // the remaining ids.
    @Override
    public final void onClick(View view) {
        try {
            int viewId = view.getId();
            if(R.id.navigation_road_switches == viewId) {
                if(this.naviView.isArrivedEnd()) {
                    ToastUtil.show(this.context, "已到达目的地");
                } else {
                    naviEngine.switchParallelRoad(1);
                }
            } else if(R.id.navigation_elevate_switches == viewId) {
                if(this.naviView.isArrivedEnd()) {
                    ToastUtil.show(this.context, "已到达目的地");
                } else {
                    naviEngine.switchParallelRoad(2);
                }
            } else {
                if(R.id.keep_on_navigation_caption_portrait != viewId && R.id.navi_sdk_lbs_naviinfo_land_navi_continue != viewId) {
                    if(R.id.navigation_settings_portrait != viewId && R.id.navigation_settings_land != viewId && R.id.autonavi_continue_navi != viewId) {
                        if(R.id.exit_navigation_portrait != viewId && R.id.exit_navigation_land != viewId && R.id.exit_navigation_sim != viewId) {
                            if(R.id.btn_port_navi_refresh == viewId) {
                                // Recalculation is throttled to once per six seconds. Example:
                                // with the last recalculation at t, a click at t+5000 only shows
                                // the toast, and a click at t+7000 recalculates.
                                if(System.currentTimeMillis() - this.lastRecalcTime > 6000L) {
                                    recalculateRoute(this.strategy);
                                } else {
                                    ToastUtil.show(this.routeActivity, "当前为最优路线");
                                }
                            } else if(R.id.autonavi_speed_mode != viewId && R.id.sim_speed != viewId) {
                                if(R.id.exit_navi_tv == viewId) {
                                    closeNavi();
                                } else if(R.id.cancel_navi_tv == viewId) {
                                    this.hideExitPanel();
                                } else if(R.id.navigation_zoom_out == viewId) {
                                    this.naviView.zoomOut();
                                } else if(R.id.navigation_zoom_in == viewId) {
                                    this.naviView.zoomIn();
                                } else if(R.id.navigation_preview == viewId) {
                                    try {
                                        if(this.naviView.getMapShowMode() == 2) {
                                            this.naviView.updateMapShowMode(1);
                                        } else {
                                            this.naviView.updateMapShowMode(2);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                } else if(R.id.navi_sdk_lbs_navi_route_tmc == viewId) {
                                    // The XOR with true negates the current traffic state, so each
                                    // click toggles it and the button's selected state.
                                    this.setTrafficEnabled(this.aMap.isTrafficEnabled() ^ true);
                                } else if(R.id.navi_sdk_lbs_broadcast == viewId) {
                                    // Opens the broadcast choices and shows topLayer, whose
                                    // TopTouchListener closes them again on any touch outside the
                                    // group.
                                    this.broadcastButton.setVisibility(View.GONE);
                                    this.broadcastBtnGroup.setVisibility(View.VISIBLE);
                                    this.broadcastBtnGroup.startAnimation(this.broadcastShowAnim);
                                    this.topLayer.setVisibility(View.VISIBLE);
                                } else if(R.id.navi_lbs_silence == viewId || R.id.navi_lbs_concise == viewId || R.id.navi_lbs_detail == viewId) {
                                    // Silence only stops the inner voice and saves mute, leaving
                                    // the engine's broadcast mode as it was. Concise and detail
                                    // set and persist engine modes 1 and 2, restart speech and
                                    // save mute as false.
                                    this.hideBroadcastPanel();
                                    int mode;
                                    if(R.id.navi_lbs_silence == viewId) {
                                        mode = 3;
                                    } else if(R.id.navi_lbs_concise == viewId) {
                                        mode = 1;
                                        naviEngine.setBroadcastMode(1);
                                        SettingStore.saveBroadcastMode(this.context, 1);
                                    } else {
                                        mode = 2;
                                        naviEngine.setBroadcastMode(2);
                                        SettingStore.saveBroadcastMode(this.context, 2);
                                    }

                                    if(naviEngine.getIsUseInnerVoice()) {
                                        if(mode == 3) {
                                            naviEngine.stopSpeak();
                                        } else {
                                            naviEngine.startSpeak();
                                        }
                                    }
                                    SettingStore.saveMuteMode(this.context, mode == 3);
                                    updateBroadcastIcon(mode);
                                    if(this.statusBarView != null && this.statusBarView.getVolumeView() != null) {
                                        this.statusBarView.getVolumeView().updateMuteMode();
                                    }

                                    if(this.settingsPopup != null) {
                                        this.settingsPopup.refresh();
                                    }

                                    StatisticsLogger.log("composite", "broadcast:" + mode);
                                }
                            } else {
                                // Each click moves to the next speed. Example: from mode 2 it sets
                                // 120 and mode 3, then 40 and mode 1, then 80 and mode 2.
                                switch(this.emulatorSpeedMode) {
                                    case 1:
                                        this.naviEngine.setEmulatorNaviSpeed(80);
                                        this.emulatorSpeedMode = 2;
                                        this.speedModeText.setText("中速");
                                        break;
                                    case 2:
                                        this.naviEngine.setEmulatorNaviSpeed(120);
                                        this.emulatorSpeedMode = 3;
                                        this.speedModeText.setText("高速");
                                        break;
                                    case 3:
                                        this.naviEngine.setEmulatorNaviSpeed(40);
                                        this.emulatorSpeedMode = 1;
                                        this.speedModeText.setText("低速");
                                }

                                this.infoLayoutLand.updateEmulatorInfo(this.emulatorSpeedMode);
                            }
                        } else if(this.naviType != 2 && AmapNaviPage.getInstance().showExitNaviDialog()) {
                            // Shown only when naviType is not 2 and the page allows the exit
                            // dialog; otherwise the exit buttons close navigation at once. A
                            // second press hides the panel, and message 3 hides it after 10 s if
                            // nothing else does.
                            if(this.exitLayout.getVisibility() == View.VISIBLE) {
                                this.hideExitPanel();
                            } else {
                                this.infoLayout.setVisibility(View.GONE);
                                this.infoLayout.startAnimation(this.shrinkToRight);
                                this.exitLayout.setVisibility(View.VISIBLE);
                                this.exitLayout.startAnimation(this.expandFromLeft);
                                this.handler.sendEmptyMessageDelayed(3, 10000L);
                            }
                        } else {
                            this.closeNavi();
                        }
                    } else if(this.naviType == 2) {
                        // Under naviType 2 both buttons act as pause/resume toggles instead of
                        // opening settings.
                        if(this.isPaused) {
                            this.settingsLandButton.setText("开始");
                            this.continueNaviButton.setText("开始");
                            this.naviEngine.pauseNavi();
                            this.isPaused = false;
                        } else {
                            this.continueNaviButton.setText("暂停");
                            this.settingsLandButton.setText("暂停");
                            this.naviEngine.resumeNavi();
                            this.isPaused = true;
                        }
                    } else {
                        try {
                            // Sizes and places the settings popup for the orientation, then dims
                            // the window to 70 % alpha. DismissListener restores full alpha and
                            // reapplies any changed settings when the popup closes.
                            if(this.landscape) {
                                this.settingsPopup.setHeight(this.screenHeight - ViewUtils.dp(this.context, 22));
                                this.settingsPopup.setWidth(this.screenWidth - landLeftWidth - ViewUtils.dp(this.context, 5));
                                this.settingsPopup.showAtLocation(this.lbsNaviView, Gravity.BOTTOM, landLeftWidth + ViewUtils.dp(this.context, 5), 0);
                            } else {
                                this.settingsPopup.setHeight(this.screenHeight - headerHeight - ViewUtils.dp(this.context, 50));
                                this.settingsPopup.setWidth(this.screenWidth);
                                this.settingsPopup.showAtLocation(this.lbsNaviView, Gravity.BOTTOM, 0, 0);
                            }

                                WindowManager.LayoutParams attributes = this.routeActivity.getWindow().getAttributes();
                                attributes.alpha = 0.7F;
                                this.routeActivity.getWindow().setAttributes(attributes);
                                this.settingsPopup.setOnDismissListener(new DismissListener(LbsNaviPresenter.this, attributes));

                            // Starts the auto-dismiss loop. Message 1 ticks the countdown now and
                            // then every second until it reaches zero or message 2 clears
                            // autoDismissPending.
                            this.autoDismissPending = true;
                            this.handler.sendEmptyMessage(1);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The continue captions return the map to show mode 1.
                    this.naviView.updateMapShowMode(1);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "onClick(View v)");
        }

    }

    // Only the preview button consumes a long press. It sets the shared ViewUtils.longPressed
    // flag; every other view returns false so its normal click handling still applies.
    @Override
    public final boolean onLongClick(View view) {
        boolean onLongClick = false;
        if(this.previewButton == view) {
            onLongClick = true;
            ViewUtils.longPressed = true;
        }

        return onLongClick;
    }

    // Clears every pending handler message first, so no countdown tick or exit-panel hide runs
    // after the screen closes. The bundle marks "from" as 2 and carries the route id.
    private void closeNavi() {
        this.handler.removeCallbacksAndMessages(null);
        Bundle b = new Bundle();
        b.putInt("from", 2);
        b.putInt("route_id", this.routeId);
        this.routeActivity.closeScr(b);
    }

    public final void exitNavi() {
        this.closeNavi();
    }

    final void hideBroadcastPanel() {
        // The single broadcast button comes back only in show mode 3, matching onNaviViewShowMode.
        this.broadcastButton.setVisibility(this.naviView.getMapShowMode() == 3?View.VISIBLE:View.GONE);
        this.broadcastBtnGroup.setVisibility(View.GONE);
        this.topLayer.setVisibility(View.GONE);
    }

    // The static mute flag wins over the mode. Otherwise mode 2 selects detail and mode 1 selects
    // concise, and any other value changes nothing. Example: muted with mode 2 still highlights
    // silence and shows the silence icon.
    final void updateBroadcastIcon(int mode) {
        if(AmapRouteActivity.isMuteMode) {
            silenceButton.setSelected(true);
            detailButton.setSelected(false);
            conciseButton.setSelected(false);
            this.broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_silence_selected, R.drawable.btn_broadcast_silence_selected);
        } else if(mode == 2) {
            silenceButton.setSelected(false);
            detailButton.setSelected(true);
            conciseButton.setSelected(false);
            broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_detail_day, R.drawable.btn_broadcast_detail_night);
        } else if(mode == 1) {
            this.silenceButton.setSelected(false);
            this.detailButton.setSelected(false);
            this.conciseButton.setSelected(true);
            this.broadcastButton.setDayNightModeImageResource(R.drawable.btn_broadcast_concise_day, R.drawable.btn_broadcast_concise_night);
        }

    }

    // Refused with a toast after arrival. Otherwise it shows the loading dialog, asks the engine
    // to recalculate, and stamps lastRecalcTime for the six-second refresh throttle.
    final void recalculateRoute(int strategy) {
        try {
            if(this.naviView.isArrivedEnd()) {
                ToastUtil.show(this.context, "已到达目的地");
            } else {
                StatisticsLogger.log("composite", "action:recalculate");
                this.routeActivity.showLoadingDialog("loadingFragment");
                naviEngine.reCalculateRoute(strategy);
                this.lastRecalcTime = System.currentTimeMillis();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // Keeps the traffic button's selected state in step with the map layer; the button is skipped
    // when it was never found.
    private void setTrafficEnabled(boolean enabled) {
        this.aMap.setTrafficEnabled(enabled);
        if(this.routeTmcButton != null) {
            this.routeTmcButton.setSelected(enabled);
        }

    }

    // Hides the controls that no longer apply at the destination; updateRouteAlert then hides the
    // forbidden notice because naviView reports arrival.
    public final void onArrivedEnd() {
        this.keepOnCaption.setVisibility(View.GONE);
        this.routeTmcButton.setVisibility(View.GONE);
        this.broadcastButton.setVisibility(View.GONE);
        this.roadNameText.setVisibility(View.GONE);
        this.remainingInfoPortrait.setVisibility(View.GONE);
        this.naviView.onArrivedEnd();
        this.updateRouteAlert();
    }

    public final void updateNaviInfo(InnerNaviInfo innerNaviInfo) {
        if(innerNaviInfo != null) {
            try {
                String time = ViewUtils.formatTime(innerNaviInfo.getPathRetainTime());
                int pathRetainDistance = innerNaviInfo.getPathRetainDistance();
                // The combined length picks the font shrink: 15 or more gives 4, 13 or less gives
                // 0, and exactly 14 keeps 2. Example: a 10-character time and distance 12345 (5
                // digits) total 15, so the sizes passed below become 19 and 11.
                int sumTextWidth = time.length() + String.valueOf(pathRetainDistance).length();
                // longer texts get smaller font sizes
                int scale = 2;
                if(sumTextWidth >= 15) {
                    scale = 4;
                } else if(sumTextWidth <= 13) {
                    scale = 0;
                }

                SpannableStringBuilder timeBuilder = ViewUtils.spanText(time, 23 - scale, 15 - scale);
                SpannableStringBuilder distanceBuilder = ViewUtils.spanDistance(pathRetainDistance, 23 - scale, 15 - scale);
                this.remainingLabel.setTextSize(15 - scale);
                SpannableStringBuilder labelBuilder = new SpannableStringBuilder();
                labelBuilder.append("剩余");
                // The span covers the two characters of "剩余". true
                // makes the size dp.
                labelBuilder.setSpan(new AbsoluteSizeSpan(15 - scale, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                this.remainingLabel.setText(labelBuilder);
                if(this.remainingDistanceText != null) {
                    this.remainingDistanceText.setText(distanceBuilder);
                }

                if(this.remainingTimeText != null) {
                    this.remainingTimeText.setText(timeBuilder);
                }

                this.infoLayoutLand.updateNaviInfo(innerNaviInfo);
                this.infoLayoutPort.updateNaviInfo(innerNaviInfo);
                this.roadNameText.setText(innerNaviInfo.getCurrentRoadName());
                // Run after the road name text changes, because visibility depends on that text.
                this.updateRoadNameVisibility();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // The name shows only when it is non-empty and not "无名道路", naviType is 1, no custom top view
    // is added and the show mode is not 3.
    private void updateRoadNameVisibility() {
        boolean visible = !TextUtils.isEmpty(this.roadNameText.getText().toString()) && !"无名道路".equals(this.roadNameText.getText().toString()) && this.naviType == 1 && !this.customViewAdded && this.naviView.getMapShowMode() != 3;
        this.roadNameText.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    // Converts the raw value once and gives the same strength to both info panels.
    public final void updateGpsStatus(int gpsStatus) {
        GpsStrength gpsStrength = GpsStrength.fromValue(gpsStatus);
        this.infoLayoutLand.updateGpsStatus(gpsStrength);
        this.infoLayoutPort.updateGpsStatus(gpsStrength);
    }

    // Runs on every layout pass but does work only when naviView's size has changed since the last
    // pass.
    public final void onLayoutChanged() {
        try {
            if(this.lastHeight != this.naviView.getHeight() || this.lastWidth != this.naviView.getWidth()) {
                this.lastHeight = this.naviView.getHeight();
                this.lastWidth = this.naviView.getWidth();
                this.naviView.layoutIntersectionView(this.landscape, this.screenWidth, this.screenHeight);
                this.naviView.setCustomizedLockCenter(this.lockCenterX, this.lockCenterY);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "onLayout(boolean changed, int left, int top, int right,\n                            int bottom)");
        }

    }

    // Clicks whichever exit button is on screen, which runs onClick's exit handling and so may
    // open the exit panel or close navigation. It then dismisses both bottom tips.
    public final void dismissPopups() {
        if(this.exitPortraitButton != null && this.exitPortraitButton.isShown()) {
            this.exitPortraitButton.performClick();
        }

        if(this.exitLandButton != null && this.exitLandButton.isShown()) {
            this.exitLandButton.performClick();
        }

        if(this.exitSimButton != null && this.exitSimButton.isShown()) {
            this.exitSimButton.performClick();
        }

        if(this.routeNotifyPopup != null && this.routeNotifyPopup.isShowing()) {
            this.routeNotifyPopup.dismiss();
        }

        if(this.suggestPopup != null && this.suggestPopup.isShowing()) {
            this.suggestPopup.dismiss();
        }

    }

    // naviType 2, or both flags zero, hide both switches. Otherwise each flag acts separately: 0
    // hides its button, 1 selects it and 2 deselects it. The elevated button is made INVISIBLE
    // rather than GONE, so it keeps its measured width, which layoutViews and updateLogoMargins
    // use.
    public final void updateParallelRoad(AMapNaviParallelRoadStatus status) {
        if(status != null) {
            try {
                if(this.naviType == 2) {
                    this.roadSwitchButton.setVisibility(View.GONE);
                    this.elevateSwitchButton.setVisibility(View.INVISIBLE);
                } else {
                    this.roadStatusSum = status.getmParallelRoadStatusFlag() + status.getmElevatedRoadStatusFlag();
                    if(this.roadStatusSum == 0) {
                        this.roadSwitchButton.setVisibility(View.GONE);
                        this.elevateSwitchButton.setVisibility(View.INVISIBLE);
                    } else {
                        if(status.getmParallelRoadStatusFlag() != 0) {
                            this.roadSwitchButton.setVisibility(View.VISIBLE);
                            if(status.getmParallelRoadStatusFlag() == 1) {
                                this.roadSwitchButton.setSelected(true);
                            }

                            if(status.getmParallelRoadStatusFlag() == 2) {
                                this.roadSwitchButton.setSelected(false);
                            }
                        } else {
                            this.roadSwitchButton.setVisibility(View.GONE);
                        }

                        if(status.getmElevatedRoadStatusFlag() != 0) {
                            this.elevateSwitchButton.setVisibility(View.VISIBLE);
                            if(status.getmElevatedRoadStatusFlag() == 1) {
                                this.elevateSwitchButton.setSelected(true);
                            }

                            if(status.getmElevatedRoadStatusFlag() == 2) {
                                this.elevateSwitchButton.setSelected(false);
                            }
                        } else {
                            this.elevateSwitchButton.setVisibility(View.INVISIBLE);
                        }
                    }

                    // The logo margin depends on roadStatusSum, so it is recomputed whenever the
                    // flags change.
                    this.updateLogoMargins();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    // Resets the bottom and side controls for the current naviType and show mode. It is called
    // from initNavi and again from onNaviStart once the type is known.
    private void updateBottomViews() {
        this.keepOnCaption.setVisibility(View.GONE);
        this.remainingInfoPortrait.setVisibility(View.VISIBLE);
        this.settingsLandButton.setText(this.naviType == 2?"暂停":"设置");
        this.refreshButton.setVisibility(this.naviView.getMapShowMode() == 3 && this.naviType == 1?View.VISIBLE:View.GONE);
        this.naviView.setSpeedViewVisibility(this.naviView.getMapShowMode() != 3 && this.naviType == 1?View.VISIBLE:View.GONE);
        this.infoLayoutLand.updateEmulatorInfo(this.emulatorSpeedMode);
        this.infoLayoutLand.updateLandContinueLayout(this.naviView.getMapShowMode() != 3, this.naviType);
        this.infoLayoutLand.setGPSViewVisible(2 != this.naviType);
        this.infoLayoutPort.setGPSViewVisible(2 != this.naviType);
        this.updateRoadNameVisibility();
        this.updateInfoVisibility();
    }

    // Resizes the info panels for the cross-image state, then runs the dependent updates.
    // updateLockCenter must come before the driveway and road-name layouts because they read
    // lockCenterX. requestLayout at the end applies all the new parameters.
    private void updateLayoutByCross() {
        this.infoLayoutLand.expandNaviInfo(!this.crossImageShown);
        this.infoLayoutPort.expandNaviInfo(!this.crossImageShown);
        RelativeLayout.LayoutParams portParams;
        RelativeLayout.LayoutParams landParams;
        if(this.crossImageShown) {
            this.roadSwitchesContainer.setVisibility(View.GONE);
            if(this.landscape) {
                landParams = (RelativeLayout.LayoutParams)this.infoLayoutLand.getLayoutParams();
                // With a cross image, the landscape panel shrinks to half the screen width and
                // landInfoHeight, and the portrait panel to smallInfoHeight. Without one, they
                // return to the landLeftWidth column and headerHeight.
                landParams.width = this.screenWidth / 2;
                landParams.height = landInfoHeight;
                this.infoLayoutLand.setVisibility(View.VISIBLE);
                this.infoLayoutLand.setLayoutParams(landParams);
                this.infoLayoutPort.setVisibility(View.GONE);
            } else {
                portParams = (RelativeLayout.LayoutParams)this.infoLayoutPort.getLayoutParams();
                portParams.height = smallInfoHeight;
                this.infoLayoutPort.setVisibility(View.VISIBLE);
                this.infoLayoutPort.setLayoutParams(portParams);
                this.infoLayoutLand.setVisibility(View.GONE);
            }
        } else {
            this.roadSwitchesContainer.setVisibility(View.VISIBLE);
            if(this.landscape) {
                landParams = (RelativeLayout.LayoutParams)this.infoLayoutLand.getLayoutParams();
                landParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                landParams.width = landLeftWidth;
                this.infoLayoutLand.setLayoutParams(landParams);
                this.infoLayoutLand.setVisibility(View.VISIBLE);
                this.infoLayoutPort.setVisibility(View.GONE);
            } else {
                portParams = (RelativeLayout.LayoutParams)this.infoLayoutPort.getLayoutParams();
                portParams.height = headerHeight;
                this.infoLayoutPort.setVisibility(View.VISIBLE);
                this.infoLayoutPort.setLayoutParams(portParams);
                this.infoLayoutLand.setVisibility(View.GONE);
            }
        }

        this.updateLockCenter();
        this.updateDrivewayLayout();
        this.updateInfoVisibility();
        this.updateRoadNameLayout();
        this.updateTimeAndKmVisibility();
        this.updateMiddleVisibility();
        this.updateRouteAlert();
        this.updatePreviewVisibility();
        this.updateLogoMargins();
        this.naviView.layoutSpeed(this.crossImageShown, this.landscape, this.screenWidth);
        this.lbsNaviView.requestLayout();
    }

    // Example: landscape with a cross image gives X 0.75, landscape without one 0.65, portrait
    // 0.5. Y is 0.75 in navi mode 0, 0.7 for a portrait cross image in other modes, and 0.5
    // otherwise.
    private void updateLockCenter() {
        if(this.landscape) {
            if(this.crossImageShown) {
                this.lockCenterX = 0.75D;
            } else {
                this.lockCenterX = 0.65D;
            }
        } else {
            this.lockCenterX = 0.5D;
        }

        if(this.naviView.getNaviMode() == 0) {
            this.lockCenterY = 0.75D;
        } else if(this.crossImageShown && !this.landscape) {
            this.lockCenterY = 0.7D;
        } else {
            this.lockCenterY = 0.5D;
        }

        this.naviView.setCustomizedLockCenter(this.lockCenterX, this.lockCenterY);
    }

    // Keeps the map logo clear of the panels and the switch button. Example, landscape without a
    // cross image and with a switch showing: landLeftWidth 540 plus a 150 px button plus 12 dp.
    // Without a switch the button width is left out.
    private void updateLogoMargins() {
        int bottomMargin;
        int leftMargin;
        if(this.crossImageShown) {
            if(this.landscape) {
                bottomMargin = ViewUtils.dp(this.context, 12);
                leftMargin = this.screenWidth / 2 + ViewUtils.dp(this.context, 12);
            } else {
                bottomMargin = ViewUtils.dp(this.context, 10);
                leftMargin = ViewUtils.dp(this.context, 5);
            }
        } else if(this.landscape) {
            if(this.roadStatusSum == 0) {
                bottomMargin = ViewUtils.dp(this.context, 72);
                leftMargin = landLeftWidth + ViewUtils.dp(this.context, 12);
            } else {
                bottomMargin = ViewUtils.dp(this.context, 72);
                leftMargin = landLeftWidth + this.elevateSwitchButton.getWidth() + ViewUtils.dp(this.context, 12);
            }
        } else if(this.roadStatusSum == 0) {
            bottomMargin = ViewUtils.dp(this.context, 70);
            leftMargin = ViewUtils.dp(this.context, 5);
        } else {
            bottomMargin = ViewUtils.dp(this.context, 70);
            leftMargin = this.elevateSwitchButton.getWidth() + ViewUtils.dp(this.context, 5);
        }

        this.aMap.getUiSettings().setLogoBottomMargin(bottomMargin);
        this.aMap.getUiSettings().setLogoLeftMargin(leftMargin);
    }

    // A null view, or a container not yet found, sets customViewAdded to false and adds nothing.
    public final void addTopView(View customTopView) {
        try {
            if(customTopView != null && this.timeAndKmContainer != null) {
                this.customViewAdded = true;
                this.timeAndKmContainer.addView(customTopView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                this.customViewAdded = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // Added views show only in portrait without a cross image; updateMiddleVisibility enforces
    // this.
    public final void addMiddleView(View middleView) {
        if(middleView != null && this.middleContainer != null) {
            this.middleContainer.addView(middleView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }

    }

    // The container takes the height from the view's own layout params, so a view without params
    // is ignored. That height also raises the bottom tips in showPopupWindow.
    public final void addBottomView(View bottomView) {
        try {
            if(bottomView != null && bottomView.getLayoutParams() != null && this.customBottomContainer != null) {
                this.customBottomContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bottomView.getLayoutParams().height));
                this.customBottomContainer.addView(bottomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomView.getLayoutParams().height));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // Left untouched when no custom top view was added.
    private void updateTimeAndKmVisibility() {
        if(this.customViewAdded) {
            this.timeAndKmContainer.setVisibility(!this.crossImageShown?View.VISIBLE:View.GONE);
        }

    }

    // An empty middle container is left untouched.
    private void updateMiddleVisibility() {
        if(this.middleContainer.getChildCount() > 0) {
            this.middleContainer.setVisibility(!this.landscape && !this.crossImageShown?View.VISIBLE:View.GONE);
        }

    }

    // Builds the marker from the options' position, icon, z-index and title, and stores it under
    // the options object for updateMarker and removeMarker.
    public final void addMarker(AMapNaviMarkerOptions markerOps) {
        if(markerOps != null) {
            try {
                Marker marker = this.aMap.addMarker((new MarkerOptions()).position(new LatLng(markerOps.getPosition().getLatitude(), markerOps.getPosition().getLongitude())).icon(markerOps.getBitmapDescriptor()).zIndex(markerOps.getzIndex()).title(markerOps.getTitle()));
                this.markerMap.put(markerOps, marker);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

    }

    // Applies only the fields that are set: a non-null position, a non-zero z-index and a non-null
    // icon. A z-index of 0 therefore cannot be applied, and the title is never updated here.
    public final void updateMarker(AMapNaviMarkerOptions markerOpt) {
        if(markerOpt != null) {
            Marker marker = this.markerMap.get(markerOpt);
            if(marker != null) {
                if(markerOpt.getPosition() != null) {
                    marker.setPosition(new LatLng(markerOpt.getPosition().getLatitude(), markerOpt.getPosition().getLongitude()));
                }

                if(markerOpt.getzIndex() != 0.0F) {
                    marker.setZIndex(markerOpt.getzIndex());
                }

                if(markerOpt.getBitmapDescriptor() != null) {
                    marker.setIcon(markerOpt.getBitmapDescriptor());
                }
            }
        }

    }

    // Removes and destroys the marker but leaves its entry in markerMap; onDestroyNavi clears the
    // map.
    public final void removeMarker(AMapNaviMarkerOptions markerOptions) {
        if(markerOptions != null) {
            Marker marker = this.markerMap.get(markerOptions);
            if(marker != null) {
                marker.remove();
                marker.destroy();
            }
        }

    }

    // These navi-view callbacks need no action here. onNaviBackClick returns false, leaving the
    // back click unconsumed.
    @Override
    public final void onNaviSetting() {
    }

    @Override
    public final void onNaviCancel() {
    }

    @Override
    public final boolean onNaviBackClick() {
        return false;
    }

    // The lock-centre Y depends on the navi mode, so it is recomputed.
    @Override
    public final void onNaviMapMode(int naviMode) {
        this.updateLockCenter();
    }

    @Override
    public final void onNaviTurnClick() {
    }

    @Override
    public final void onNextRoadClick() {
    }

    @Override
    public final void onScanViewButtonClick() {
    }

    @Override
    public final void onLockMap(boolean locked) {
    }

    // First full layout once the map view is ready. It removes the init dialog, records the size
    // that onLayoutChanged compares against, and refreshes orientation and size before laying out.
    @Override
    public final void onNaviViewLoaded() {
        this.routeActivity.removeLoadingDialog("initDialog");
        this.lastHeight = this.naviView.getHeight();
        this.lastWidth = this.naviView.getWidth();
        protPanelWidth = infoLayoutPort.getWidth();
        landscape = naviView.isOrientationLandscape();
        this.refreshScreenSize();
        this.layoutViews();
        this.updateMapPadding();
        this.naviView.layoutIntersectionView(this.landscape, this.screenWidth, this.screenHeight);
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        // Only the exact limits 20 and 3 disable a button. Example: zoom 19.5 enables both, and
        // reaching 20 disables zoom-in while leaving zoom-out as it was.
        if(cameraPosition.zoom == 20.0F) {
            this.zoomInButton.setEnabled(false);
        } else if(cameraPosition.zoom == 3.0F) {
            this.zoomOutButton.setEnabled(false);
        } else {
            this.zoomInButton.setEnabled(true);
            this.zoomOutButton.setEnabled(true);
        }

    }

    @Override
    public final void onMapTypeChanged(int mapType) {
        // Map type 3 switches every registered view to night styling, and any other type switches
        // them to day. The host callback gets the raw type.
        boolean naviMode = mapType == 3;
        if(this.statusBarView != null) {
            this.statusBarView.processNightMode(naviMode);
        }

        if(this.routeTmcButton != null) {
            this.routeTmcButton.processNightMode(naviMode);
        }

        if(this.broadcastButton != null) {
            this.broadcastButton.processNightMode(naviMode);
        }

        if(this.settingsPortraitButton != null) {
            this.settingsPortraitButton.processNightMode(naviMode);
        }

        if(this.exitPortraitButton != null) {
            this.exitPortraitButton.processNightMode(naviMode);
        }

        if(this.remainingDistanceText != null) {
            this.remainingDistanceText.processNightMode(naviMode);
        }

        if(this.remainingTimeText != null) {
            this.remainingTimeText.processNightMode(naviMode);
        }

        if(this.remainingLabel != null) {
            this.remainingLabel.processNightMode(naviMode);
        }

        if(this.exitLandButton != null) {
            this.exitLandButton.processNightMode(naviMode);
        }

        if(this.settingsLandButton != null) {
            this.settingsLandButton.processNightMode(naviMode);
        }

        if(this.continueNaviButton != null) {
            this.continueNaviButton.processNightMode(naviMode);
        }

        if(this.exitSimButton != null) {
            this.exitSimButton.processNightMode(naviMode);
        }

        if(this.exitNaviText != null) {
            this.exitNaviText.processNightMode(naviMode);
        }

        if(this.cancelNaviText != null) {
            this.cancelNaviText.processNightMode(naviMode);
        }

        if(this.roadNameText != null) {
            this.roadNameText.processNightMode(naviMode);
            // Reapplies the 15 dp horizontal padding set in initNavi after the night-mode switch.
            this.roadNameText.setPadding(ViewUtils.dp(this.context, 15), this.roadNameText.getPaddingTop(), ViewUtils.dp(this.context, 15), this.roadNameText.getPaddingBottom());
        }

        if(this.settingsPopup != null) {
            this.settingsPopup.processNightMode(naviMode);
        }

        if(this.zoomInButton != null) {
            this.zoomInButton.processNightMode(naviMode);
        }

        if(this.zoomOutButton != null) {
            this.zoomOutButton.processNightMode(naviMode);
        }

        if(this.refreshButton != null) {
            this.refreshButton.processNightMode(naviMode);
        }

        if(this.previewButton != null) {
            this.previewButton.processNightMode(naviMode);
        }

        if(this.alertLayout != null) {
            this.alertLayout.processNightMode(naviMode);
        }

        if(this.infoLayout != null) {
            this.infoLayout.processNightMode(naviMode);
        }

        if(this.infoLayoutSim != null) {
            this.infoLayoutSim.processNightMode(naviMode);
        }

        if(this.roadSwitchButton != null) {
            this.roadSwitchButton.processNightMode(naviMode);
        }

        if(this.elevateSwitchButton != null) {
            this.elevateSwitchButton.processNightMode(naviMode);
        }

        if(this.forbiddenLabel != null) {
            this.forbiddenLabel.processNightMode(naviMode);
        }

        if(this.broadcastBtnGroup != null) {
            this.broadcastBtnGroup.processNightMode(naviMode);
        }

        if(this.conciseButton != null) {
            this.conciseButton.processNightMode(naviMode);
        }

        if(this.detailButton != null) {
            this.detailButton.processNightMode(naviMode);
        }

        if(this.silenceButton != null) {
            this.silenceButton.processNightMode(naviMode);
        }

        if(this.broadcastDivider1 != null) {
            this.broadcastDivider1.processNightMode(naviMode);
        }

        if(this.broadcastDivider2 != null) {
            this.broadcastDivider2.processNightMode(naviMode);
        }

        INaviInfoCallback infoCallback = AmapNaviPage.getInstance().getCallback();
        if(infoCallback != null) {
            infoCallback.onMapTypeChanged(mapType);
        }

    }

    @Override
    public final void onNaviViewShowMode(int mapShowMode) {
        try {
            this.previewButton.setSelected(mapShowMode == 2);
            this.infoLayoutLand.updateLandContinueLayout(mapShowMode != 3, this.naviType);
            this.zoomLayout.setVisibility(mapShowMode == 3?View.VISIBLE:View.GONE);
            this.refreshButton.setVisibility(mapShowMode == 3 && this.naviType == 1?View.VISIBLE:View.GONE);
            this.naviView.setSpeedViewVisibility(mapShowMode != 3 && this.naviType == 1?View.VISIBLE:View.GONE);
            this.routeTmcButton.setVisibility(mapShowMode == 3?View.VISIBLE:View.GONE);
            this.broadcastButton.setVisibility(mapShowMode == 3?View.VISIBLE:View.GONE);
            this.keepOnCaption.setVisibility(mapShowMode == 3?View.VISIBLE:View.GONE);
            this.remainingInfoPortrait.setVisibility(mapShowMode != 3?View.VISIBLE:View.GONE);
            if(mapShowMode != 3) {
                this.hideBroadcastPanel();
            }

            this.updatePreviewVisibility();
            this.updateRoadNameVisibility();
            this.updateRouteAlert();
            this.aMap.getUiSettings().setScaleControlsEnabled(mapShowMode == 3);
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.report(e, "LbsNaviView", "setCarLock(boolean isLock, boolean autoRestore)");
        }

    }

    // Removing message 3 cancels the pending timed hide. infoLayout is restored only in portrait
    // because landscape never shows it.
    private void hideExitPanel() {
        this.handler.removeMessages(3);
        this.exitLayout.setVisibility(View.GONE);
        this.exitLayout.startAnimation(this.shrinkToLeft);
        if(!this.landscape) {
            this.infoLayout.setVisibility(View.VISIBLE);
            this.infoLayout.startAnimation(this.expandFromRight);
        }

    }

    @Override
    public final void showOrHideCrossImage(final boolean visible) {
        this.routeActivity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                LbsNaviPresenter.this.crossImageShown = visible;
                LbsNaviPresenter.this.updateLayoutByCross();
                LbsNaviPresenter.this.infoLayoutLand.setGPSViewVisible(2 != LbsNaviPresenter.this.naviType && !LbsNaviPresenter.this.crossImageShown);
                LbsNaviPresenter.this.infoLayoutPort.setGPSViewVisible(2 != LbsNaviPresenter.this.naviType && !LbsNaviPresenter.this.crossImageShown);
            }
        });
    }

    @Override
    public final void speedViewShowOrHideIntervalSegment(boolean isShow, float offset) {
        // Acts only when the state changes, but stores the new state and offset even while
        // forbiddenLayout is hidden. Example: offset 30 moves the notice to a 36 dp top margin,
        // and hiding the segment returns it to 6 dp.
        if(this.intervalSegment != isShow) {
            this.intervalSegment = isShow;
            this.intervalValue = (int)offset;
            if(this.forbiddenLayout.isShown()) {
                this.routeActivity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)LbsNaviPresenter.this.forbiddenLayout.getLayoutParams();
                        if(LbsNaviPresenter.this.intervalSegment) {
                            params.topMargin = ViewUtils.dp(LbsNaviPresenter.this.context, LbsNaviPresenter.this.intervalValue + 6);
                        } else {
                            params.topMargin = ViewUtils.dp(LbsNaviPresenter.this.context, 6);
                        }

                        LbsNaviPresenter.this.forbiddenLayout.setLayoutParams(params);
                    }
                });
            }
        }

    }

    public final void updateSpeed(AMapNaviLocation location) {
        try {
            // Location type 1 shows "--" instead of a number; other speeds are truncated to whole
            // numbers.
            if(1 == location.getLocationType()) {
                this.naviView.setSpeed("--");
            } else {
                this.naviView.setSpeed(String.valueOf((int)location.getSpeed()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void updateNotAvoidInfo(NaviInfo info) {
        try {
            // Valid data is stored and shown: the limit text when there is one, and the distance
            // label only when distToCar is positive. Invalid or missing data clears the stored
            // info so updateRouteAlert hides the notice.
            if(info != null && info.getNotAvoidInfo() != null && info.getNotAvoidInfo().isValid()) {
                this.notAvoidInfo = info.getNotAvoidInfo();
                String limitText = AMapNotAvoidInfo.getLimitText(notAvoidInfo.type);
                if(!TextUtils.isEmpty(limitText)) {
                    this.forbiddenText.setText(limitText);
                }

                if(notAvoidInfo.distToCar <= 0) {
                    this.forbiddenLabel.setVisibility(View.GONE);
                } else {
                    this.forbiddenLabel.setVisibility(View.VISIBLE);
                    this.forbiddenLabel.setText(ViewUtils.formatDistance(this.notAvoidInfo.distToCar));
                }
            } else {
                this.notAvoidInfo = null;
            }

            this.updateRouteAlert();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updateRouteAlert() {
        // The notice shows only outside show mode 3, without a cross image, before arrival and
        // while not-avoid data is stored.
        if(this.naviView.getMapShowMode() != 3 && !this.crossImageShown && !this.naviView.isArrivedEnd() && this.notAvoidInfo != null) {
            this.forbiddenLayout.setVisibility(View.VISIBLE);
        } else {
            this.forbiddenLayout.setVisibility(View.GONE);
        }

    }

    private void updatePreviewVisibility() {
        if(this.previewButton != null) {
            // Preview shows only when there is no cross image and the show mode is not 3.
            this.previewButton.setVisibility(!this.crossImageShown && this.naviView.getMapShowMode() != 3?View.VISIBLE:View.GONE);
        }
    }

    // Runs on the main looper and holds the presenter weakly, so pending delayed messages do not
    // keep a closed screen alive. Messages whose presenter is gone are dropped.
    static final class PresenterHandler extends Handler {
        private WeakReference<LbsNaviPresenter> presenter;

        PresenterHandler(LbsNaviPresenter presenter) {
            super(Looper.getMainLooper());
            this.presenter = new WeakReference(presenter);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                LbsNaviPresenter presenter = this.presenter.get();
                if(presenter != null) {
                    switch(msg.what) {
                        // Message 1 ticks the settings countdown, message 2 stops it and resets
                        // the count, and message 3 hides the exit panel.
                        case 1:
                            // ticks the settings popup auto-dismiss countdown once per second
                            SettingsPopup.tickCountdown();
                            if(SettingsPopup.getCountdown() == 0) {
                                // At zero every pending message is removed, including a queued
                                // exit-panel hide, before the popup is dismissed.
                                this.removeCallbacksAndMessages(null);
                                presenter.settingsPopup.dismiss();
                            }

                            if(presenter.autoDismissPending) {
                                this.sendEmptyMessageDelayed(1, 1000L);
                            }
                            break;
                        case 2:
                            SettingsPopup.resetCountdown();
                            presenter.autoDismissPending = false;
                            break;
                        case 3:
                            presenter.hideExitPanel();
                            break;
                        default:
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }
}
