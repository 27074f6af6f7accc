/*
 * Opens the route activity the way a driver session does and checks its screen. Setup puts the
 * device at CAR and gives DriverRouteManager an order on the way to PICKUP. It then captures the
 * intent that startNaviPage records and builds the activity from it. Tests click views, touch the
 * map or advance the main looper's clock, then read texts, visibility, drawables, the camera
 * position, the window's alpha and stored settings. The navigation view's map is reached by its
 * position in the view tree. Teardown takes the activity down before the manager and the channels.
 */
package com.amap.api.col.driver;

import static com.amap.api.col.driver.RouteSessions.closeChannels;
import static com.amap.api.col.driver.RouteSessions.fix;
import static com.amap.api.col.driver.RouteSessions.idleLoopers;
import static com.amap.api.col.driver.RouteSessions.openChannels;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AmapRouteActivity;
import com.amap.api.navi.R;
import com.amap.sctx.DriverRouteManager;
import com.amap.sctx.OrderProperty;
import com.amap.sctx.RouteOverlayOptions;
import com.amap.tsapi.ChannelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The navigation screen as a driver session opens it: DriverRouteManager.startNaviPage, on the way
 * to the pickup, starts the navigation page's route activity, whose navigation view runs the
 * screen; the engine is the stand-in that follows the device's fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationScreenTest {
    /**
     * CAR and PICKUP differ only by 0.005 degrees of latitude, so the remaining distance is a
     * straight northward line.
     */
    private static final LatLng CAR = new LatLng(39.900, 116.400);
    private static final LatLng PICKUP = new LatLng(39.905, 116.400);

    private final Application context = RuntimeEnvironment.getApplication();
    @Rule
    public final TrackServerRule trackServer = new TrackServerRule();
    private ChannelServer channels;
    private DriverRouteManager manager;
    private ActivityController<AmapRouteActivity> controller;
    private Activity page;

    @Before
    public void openTheNavigationPage() throws Exception {
        // Channels are opened against the rule's server and closed again in close().
        channels = openChannels(trackServer.server);
        // The fix comes before the manager exists, so the session, and later the page, start with
        // the car at CAR, which the camera assertions compare against.
        fix(CAR);
        manager = new DriverRouteManager(context, new MapView(context).getMap(), new RouteOverlayOptions());
        manager.setOrderLatLng(new OrderProperty(0, "n1"), PICKUP, new LatLng(39.905, 116.410));
        manager.setOrderState(1);
        idleLoopers();

        manager.startNaviPage(context, null, new DriverRouteManager.NaviParams());
        // Under Robolectric, starting an activity only records the intent. setup() then runs the
        // activity with that intent through create, start and resume.
        Intent started = shadowOf(context).getNextStartedActivity();
        controller = Robolectric.buildActivity(AmapRouteActivity.class, started).setup();
        page = controller.get();
        idleLoopers();
    }

    @After
    public void close() throws Exception {
        controller.pause().stop().destroy();
        manager.destroy();
        closeChannels(channels);
        // isMuteMode is static and so outlives the activity; resetting it keeps a silenced page
        // from carrying over into the next test.
        AmapRouteActivity.isMuteMode = false;
    }

    @Test
    public void screenShowsTheEnginesGuidance() {
        LatLng driven = new LatLng(39.902, 116.400);
        fix(driven);

        // Remaining distance is the straight-line metres from the fix to PICKUP, rounded, with the
        // 米 suffix; from 39.902 to 39.905 that is about 334.
        assertEquals(Math.round(AMapUtils.calculateLineDistance(driven, PICKUP)) + "米", text(R.id.remaining_distance_portrait));
        assertEquals("1分钟", text(R.id.remaining_time_portrait));
        assertEquals("0", text(R.id.navi_sdk_lbs_navi_speed));
        assertTrue(page.findViewById(R.id.navigation_info_layout).isShown());
    }

    @Test
    public void previewButtonSwitchesBetweenOverviewAndFollowingTheCar() {
        View preview = page.findViewById(R.id.navigation_preview);

        // The first click selects preview and moves the camera off the car to an overview. The
        // second click deselects it and re-centres the camera on CAR.
        preview.performClick();
        assertTrue(preview.isSelected());
        assertNotEquals(CAR, map().getCameraPosition().target);

        preview.performClick();
        assertFalse(preview.isSelected());
        assertEquals(CAR, map().getCameraPosition().target);
    }

    @Test
    public void mapTouchGivesManualModeUntilTheTimerLocksAgain() {
        touchTheMap();
        assertTrue(page.findViewById(R.id.navigation_zoom_layout).isShown());
        assertTrue(page.findViewById(R.id.keep_on_navigation_caption_portrait).isShown());

        // Seven seconds of main-thread time is enough for the relock timer to fire. After it
        // fires, the zoom controls hide and the remaining-info panel returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(page.findViewById(R.id.navigation_zoom_layout).isShown());
        assertTrue(page.findViewById(R.id.remaining_info_portrait).isShown());
    }

    @Test
    public void zoomButtonsZoomAndAreDisabledAtTheLimits() {
        touchTheMap();
        View zoomIn = page.findViewById(R.id.navigation_zoom_in);
        View zoomOut = page.findViewById(R.id.navigation_zoom_out);
        float zoom = map().getCameraPosition().zoom;

        // Each click changes the zoom by exactly one level, so the comparison uses a zero delta.
        zoomOut.performClick();
        assertEquals(zoom - 1, map().getCameraPosition().zoom, 0);
        // Zoom is bounded at 20 and 3. Reaching a bound disables the button that would pass it,
        // and one step back re-enables that button.
        while (map().getCameraPosition().zoom < 20) {
            zoomIn.performClick();
        }
        assertFalse(zoomIn.isEnabled());
        zoomOut.performClick();
        assertTrue(zoomIn.isEnabled());
        while (map().getCameraPosition().zoom > 3) {
            zoomOut.performClick();
        }
        assertFalse(zoomOut.isEnabled());
        assertTrue(zoomIn.isEnabled());
    }

    @Test
    public void settingsDimTheWindowAndDayOrNightSwitchesTheNightModeViewsUntilThePopupClosesItself() {
        page.findViewById(R.id.navigation_settings_portrait).performClick();
        PopupWindow settings = shadowOf(context).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        // Showing the settings popup dims the window to 0.7 alpha; it returns to 1 once the popup
        // closes.
        assertEquals(0.7f, page.getWindow().getAttributes().alpha, 0);

        // Day is chosen first, so the day text colour and the day broadcast icon are known before
        // switching to night.
        find(settings.getContentView(), "白天").performClick();
        int dayColour = ((TextView) page.findViewById(R.id.remaining_time_portrait)).getCurrentTextColor();
        assertEquals(R.drawable.btn_broadcast_detail_day, drawableOf(R.id.navi_sdk_lbs_broadcast));
        find(settings.getContentView(), "黑夜").performClick();

        assertNotEquals(dayColour, ((TextView) page.findViewById(R.id.remaining_time_portrait)).getCurrentTextColor());
        assertEquals(R.drawable.btn_broadcast_detail_night, drawableOf(R.id.navi_sdk_lbs_broadcast));
        // Choosing night stores 2 under DAY_NIGHT_MODE.
        assertEquals(2, SettingStore.getInt(context, "DAY_NIGHT_MODE", 0));
        // Eleven seconds without interaction lets the popup dismiss itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(settings.isShowing());
        assertEquals(1f, page.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void choosingSilenceStoresAndShowsIt() {
        page.findViewById(R.id.navi_sdk_lbs_broadcast).performClick();
        assertTrue(page.findViewById(R.id.broadcast_btn_group).isShown());

        // Silence closes the broadcast group, stores true under SCALE_MUTA_CHANGE, and swaps the
        // broadcast button to its silenced icon.
        page.findViewById(R.id.navi_lbs_silence).performClick();

        assertFalse(page.findViewById(R.id.broadcast_btn_group).isShown());
        assertTrue(SettingStore.getBoolean(context, "SCALE_MUTA_CHANGE", false));
        assertTrue(page.findViewById(R.id.navi_lbs_silence).isSelected());
        assertEquals(R.drawable.btn_broadcast_silence_selected, drawableOf(R.id.navi_sdk_lbs_broadcast));
    }

    @Test
    public void exitConfirmedClosesThePageWithTheRouteId() {
        page.findViewById(R.id.exit_navigation_portrait).performClick();
        assertTrue(page.findViewById(R.id.exit_layout).isShown());

        // Confirming the exit finishes the page with RESULT_OK and a result intent carrying
        // route_id 12 and from 2.
        page.findViewById(R.id.exit_navi_tv).performClick();

        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(12, shadowOf(page).getResultIntent().getIntExtra("route_id", 0));
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("from", 0));
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private int drawableOf(int id) {
        // Compares drawables by the resource id each one was created from, since the drawable
        // objects themselves do not compare by content.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The navigation view's map: the first child of the view, which is the container's first. */
    private MapView mapView() {
        ViewGroup naviView = (ViewGroup) ((ViewGroup) page.findViewById(R.id.navi_sdk_navi_container)).getChildAt(0);
        return (MapView) naviView.getChildAt(0);
    }

    private AMap map() {
        return mapView().getMap();
    }

    private void touchTheMap() {
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched, which is enough to count as a map touch here. Idling the
        // main looper afterwards runs whatever the touch posted.
        mapView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for the first TextView whose text equals the string, visiting children in
     * index order, and null when nothing matches. contentEquals compares character content, so
     * styled text matches too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
