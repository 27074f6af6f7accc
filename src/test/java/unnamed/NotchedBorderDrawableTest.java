package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The bubble background, drawn on a bitmap: a box filled in the fill colour, its border in the
 * stroke colour, and an arrow on the given side.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotchedBorderDrawableTest {

    /** The bubble of side drawn in bounds (20, 0, 140, 80): arrow 20 deep and 20 wide at 30. */
    private static Bitmap draw(int side, float cornerRadius, float strokeWidth) {
        // The bitmap is larger than the bounds, so pixels outside the bubble stay transparent (0).
        Bitmap bitmap = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        // Blue is the border and red is the fill. The arrow starts 30 px from the top or left of
        // the bounds, so with width 20 its middle lies 30 + 10 = 40 px in from there.
        new NotchedBorderDrawable(new RectF(20, 0, 140, 80), 20, cornerRadius, 20, 30, strokeWidth,
                Color.BLUE, Color.RED, side).draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void eachSideDrawsItsBoxAndArrowTipAndLeavesTheCornerBesideTheArrowOut() {
        // For each side: the box left beside the arrow (left, top, right, bottom), a point near
        // the arrow's tip, and the corner of the bounds beside the arrow.
        int[][] boxTipAndCorner = {
                {40, 0, 140, 80, 23, 40, 22, 2},
                {20, 20, 140, 80, 60, 3, 22, 2},
                {20, 0, 120, 80, 137, 40, 138, 2},
                {20, 0, 140, 60, 60, 77, 22, 78}};
        // Sides 0 to 3 put the arrow on the left, top, right and bottom. On that side the box
        // loses the arrow's 20 px depth.
        for (int side = 0; side < 4; side++) {
            int[] shape = boxTipAndCorner[side];
            for (float cornerRadius : new float[] {0, 16}) {
                Bitmap bitmap = draw(side, cornerRadius, 0);
                String name = "side " + side + ", corner " + cornerRadius;
                assertEquals(name, Color.RED, bitmap.getPixel(shape[4], shape[5]));
                // The corner beside the arrow lies outside both the box and the arrow.
                assertEquals(name, 0, bitmap.getPixel(shape[6], shape[7]));
                assertEquals(name, Color.RED, bitmap.getPixel(80, 40));
                // Corners are checked only when square, because a radius of 16 rounds them off.
                if (cornerRadius == 0) {
                    // Insets of 2 and 3 keep the sample points inside the box, whose right and
                    // bottom edges are exclusive.
                    for (int x : new int[] {shape[0] + 2, shape[2] - 3}) {
                        for (int y : new int[] {shape[1] + 2, shape[3] - 3}) {
                            assertEquals(name + " at " + x + "," + y, Color.RED, bitmap.getPixel(x, y));
                        }
                    }
                }
            }
        }
        Bitmap bordered = draw(0, 0, 4);
        // With a stroke width of 4, x 138 falls on the border at the right edge, 140.
        assertEquals(Color.BLUE, bordered.getPixel(138, 40));
        assertEquals(Color.RED, bordered.getPixel(80, 40));
    }

    @Test
    public void aSideArrowIsPlacedFromTheTopOfItsBounds() {
        Bitmap bitmap = Bitmap.createBitmap(160, 140, Bitmap.Config.ARGB_8888);
        new NotchedBorderDrawable(new RectF(20, 40, 140, 120), 20, 0, 20, 30, 0, Color.BLUE, Color.RED, 0)
                .draw(new Canvas(bitmap));
        // A bounds top of 40, plus 30, plus half of 20 puts the arrow's middle at y 80. At y 40
        // the arrow has not begun.
        assertEquals(Color.RED, bitmap.getPixel(23, 80));
        assertEquals(0, bitmap.getPixel(23, 40));
    }
}
