/*
 * Stand-in for the navigation SDK's image button with a day and a night image: the image of the
 * mode it is in, once both are given. A button without text shows its content description as
 * its word, dark by day and light at night.
 */
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class NightModeImageView extends ImageView {

    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean night;
    private int dayImage;
    private int nightImage;

    public NightModeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void processNightMode(boolean night) {
        this.night = night;
        showImage();
        invalidate();
    }

    public void setDayNightModeImageResource(int dayImage, int nightImage) {
        this.dayImage = dayImage;
        this.nightImage = nightImage;
        showImage();
    }

    private void showImage() {
        if (dayImage != 0) {
            setImageResource(night ? nightImage : dayImage);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() != null) {
            wordPaint.setColor(night ? NightModeView.NIGHT_TEXT : 0xFF202020);
            canvas.drawText(getContentDescription().toString(), getWidth() / 2f,
                    (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2f, wordPaint);
        }
    }
}
