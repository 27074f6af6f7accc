/*
 * Builds a popup whose rows are a title followed by tappable choices, each backed by a check that
 * reads its stored setting. A tap restarts the shared countdown, runs the choice's action, and
 * then refreshes every choice from the store. The action saves the setting and calls the listener,
 * or for route preferences toggles a strategy tab. Because refresh always reads back from the
 * store, the marks show what was saved rather than what was tapped. The countdown is static and is
 * only lowered by tickCountdown, which a caller drives.
 */
package com.amap.api.col.driver;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The settings of the navigation screen: day and night, the car's direction, automatic zoom, the
 * broadcast and the route preferences. Each choice is stored at once and the listener told; the
 * route preferences take effect when the popup closes. Left alone, the popup closes itself after
 * a countdown of OPEN_SECONDS ticks, which a choice starts again.
 */
final class SettingsPopup extends PopupWindow {

    /**
     * The day-and-night, direction, zoom and broadcast actions call this listener directly, so it
     * must be set before the user can tap a choice. Route preferences have no callback.
     */
    interface OnModeChangeListener {
        /** 0 automatic, 1 day, 2 night. */
        void onDayNightModeChanged(int mode);

        /** 1 north up, 2 car up. */
        void onCarDirectionChanged(int mode);

        void onAutoZoomChanged(boolean isChecked);

        /** 1 concise, 2 detailed, 3 silent. */
        void onBroadcastModeChanged(int mode);
    }

    /**
     * This is the countdown's start value; resetCountdown restores it after each tap.
     */
    private static final int OPEN_SECONDS = 10;
    private static final int DAY_BACKGROUND = 0xFFF5F5F5;
    private static final int NIGHT_BACKGROUND = 0xFF272B33;
    /**
     * Only chosen choices get this background; refresh gives every other choice a background of 0.
     */
    private static final int CHOSEN_BACKGROUND = 0xFF3D7EFF;

    /**
     * This field is static, so every popup instance shares one countdown, and a tap in any of them
     * restarts it.
     */
    private static int countdown = OPEN_SECONDS;

    private final Context context;
    private final LinearLayout content;
    /** Each choice with whether it is the stored one; a row's title with nothing. */
    private final Map<TextView, BooleanSupplier> choices = new LinkedHashMap<TextView, BooleanSupplier>();
    private OnModeChangeListener listener;
    /**
     * Set through processNightMode; refresh uses it to pick the background and text colours.
     */
    private boolean night;

    SettingsPopup(final Context context, boolean focusable) {
        // A ScrollView holds the vertical content, so rows that don't fit the popup's wrapped
        // height can scroll.
        super(new ScrollView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                focusable);
        this.context = context;
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        ((ScrollView) getContentView()).addView(content);
        // When focusable, a touch outside the popup also closes it.
        setOutsideTouchable(focusable);
        setBackgroundDrawable(new ColorDrawable(DAY_BACKGROUND));

        LinearLayout row = addRow("日夜模式");
        String[] dayNight = {"自动", "白天", "黑夜"};
        for (int mode = 0; mode < dayNight.length; mode++) {
            final int chosen = mode;
            // The loop index is copied into a final local so the lambdas can capture it. With
            // nothing stored the default is 0, so "自动" is marked.
            addChoice(row, dayNight[mode], () -> SettingStore.getInt(context, "DAY_NIGHT_MODE", 0) == chosen, () -> {
                SettingStore.save(context, "DAY_NIGHT_MODE", chosen);
                listener.onDayNightModeChanged(chosen);
            });
        }
        row = addRow("车头方向");
        String[] directions = {"正北向上", "车头向上"};
        for (int mode = 1; mode <= directions.length; mode++) {
            final int chosen = mode;
            // Modes start at 1, so the label is read at mode - 1. The default of 2 marks "车头向上"
            // when nothing is stored.
            addChoice(row, directions[mode - 1], () -> SettingStore.getInt(context, "CAR_DIRECTION_MODE", 2) == chosen,
                    () -> {
                        SettingStore.save(context, "CAR_DIRECTION_MODE", chosen);
                        listener.onCarDirectionChanged(chosen);
                    });
        }
        row = addRow("自动缩放");
        // Listing true first puts "开" on the left. Automatic zoom counts as on when nothing is
        // stored.
        for (final boolean on : new boolean[] {true, false}) {
            addChoice(row, on ? "开" : "关", () -> SettingStore.getBoolean(context, "SCALE_AUTO_CHANGE", true) == on,
                    () -> {
                        SettingStore.save(context, "SCALE_AUTO_CHANGE", on);
                        listener.onAutoZoomChanged(on);
                    });
        }
        row = addRow("播报模式");
        String[] broadcasts = {"简洁", "详细", "静音"};
        for (int mode = 1; mode <= broadcasts.length; mode++) {
            final int chosen = mode;
            // Mute takes precedence: while SCALE_MUTA_CHANGE is true only "静音" (3) is marked,
            // whatever broadcast mode is stored. Otherwise the stored mode is compared, with 2 as
            // the default. For example, mute false and a stored mode of 1 marks "简洁".
            addChoice(row, broadcasts[mode - 1], () -> SettingStore.getBoolean(context, "SCALE_MUTA_CHANGE", false)
                    ? chosen == 3 : SettingStore.getInt(context, "SCALE_BROADCAST_CHANGE", 2) == chosen,
                    () -> chooseBroadcast(chosen));
        }
        row = addRow("路线偏好");
        String[] preferences = {"躲避拥堵", "避免收费", "不走高速", "高速优先"};
        for (int tab = 1; tab <= preferences.length; tab++) {
            final int chosen = tab;
            // A tap flips this tab instead of choosing it over the others, so several preferences
            // can be on at once; StrategyUtil.getStrategy combines them.
            addChoice(row, preferences[tab - 1], () -> StrategyUtil.isTabOn(context, chosen), () -> {
                boolean on = !StrategyUtil.isTabOn(context, chosen);
                StrategyUtil.setTab(context, chosen, on);
                // no highways and highways first exclude each other
                if (on && chosen >= 3) {
                    // 7 - chosen maps tab 3 to 4 and tab 4 to 3. Turning on 4 (高速优先) therefore
                    // turns 3 off. Turning a tab off changes nothing else.
                    StrategyUtil.setTab(context, 7 - chosen, false);
                }
            });
        }
        // The first marking comes from the store before the popup is shown.
        refresh();
    }

    private LinearLayout addRow(String title) {
        TextView titleText = new TextView(context);
        titleText.setText(title);
        content.addView(titleText);
        // A null check marks a title, and refresh never selects a title.
        choices.put(titleText, null);
        LinearLayout row = new LinearLayout(context);
        content.addView(row);
        return row;
    }

    private void addChoice(LinearLayout row, String word, BooleanSupplier stored, final Runnable choose) {
        TextView choice = new TextView(context);
        choice.setText(word);
        int padding = ViewUtils.dp(context, 10);
        choice.setPadding(padding, padding, padding, padding);
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh runs after the action so the marks read the values the action has
                // just saved.
                resetCountdown();
                choose.run();
                refresh();
            }
        });
        // A width of 0 with weight 1 shares each row equally among its choices.
        row.addView(choice, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        choices.put(choice, stored);
    }

    /** The broadcast in the engine and the store, as the screen's broadcast buttons set it. */
    private void chooseBroadcast(int mode) {
        AMapNavi navi = AMapNavi.getInstance(context);
        // Silent (3) is never sent to the engine or stored as a broadcast mode, so the earlier
        // concise or detailed mode stays stored while muted.
        if (mode != 3) {
            navi.setBroadcastMode(mode);
            SettingStore.saveBroadcastMode(context, mode);
        }
        SettingStore.saveMuteMode(context, mode == 3);
        // Speech is started or stopped only when the engine speaks with its own voice.
        if (navi.getIsUseInnerVoice()) {
            if (mode == 3) {
                navi.stopSpeak();
            } else {
                navi.startSpeak();
            }
        }
        // The listener also receives 3 for silent, which the engine never gets as a broadcast
        // mode.
        listener.onBroadcastModeChanged(mode);
    }

    void setModeChangeListener(OnModeChangeListener listener) {
        this.listener = listener;
    }

    /** Marks the stored choices, in the colours of day or night. */
    void refresh() {
        content.setBackgroundColor(night ? NIGHT_BACKGROUND : DAY_BACKGROUND);
        for (Map.Entry<TextView, BooleanSupplier> choice : choices.entrySet()) {
            // Title entries hold no check, so they always come out unselected.
            boolean chosen = choice.getValue() != null && choice.getValue().getAsBoolean();
            choice.getKey().setSelected(chosen);
            choice.getKey().setBackgroundColor(chosen ? CHOSEN_BACKGROUND : 0);
            // Text is white on a chosen choice or at night, and dark otherwise.
            choice.getKey().setTextColor(chosen || night ? 0xFFFFFFFF : 0xFF202020);
        }
    }

    void processNightMode(boolean night) {
        this.night = night;
        refresh();
    }

    /** One tick of the countdown, down to 0. */
    static void tickCountdown() {
        // The count stops at 0 instead of going negative.
        if (countdown > 0) {
            countdown--;
        }
    }

    static int getCountdown() {
        return countdown;
    }

    static void resetCountdown() {
        countdown = OPEN_SECONDS;
    }
}
