/*
 * Draws a rectangle with a triangular pointer on one side, with optional rounded corners, as a
 * Drawable. The constructor builds the outline once from the given bounds and sizes, and side
 * picks the edge that carries the pointer. With a positive strokeWidth, two outlines are built:
 * strokePath at full size in the stroke color, and path inset by strokeWidth in the fill color.
 * draw paints the stroke shape first and the fill on top, so the border is the band between them.
 * The outline is never rebuilt: onBoundsChange only calls super, and the intrinsic size comes from
 * the constructor's bounds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class NotchedBorderDrawable extends Drawable {
	@NonNull private Path path = new Path();
	@NonNull private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	@Nullable private Paint strokePaint;
	@Nullable private Path strokePath;

	/**
	 * All outline coordinates come from this rectangle, not from the bounds set on the Drawable.
	 */
	private RectF bounds;
	/**
	 * The roles of these sizes depend on side. On the left and right sides, leftInset is the
	 * pointer's depth, arrowY is where its base starts from the top, and arrowHeight is the base
	 * length. On the top and bottom sides, arrowHeight is the depth, arrowY is the start from the
	 * left, and leftInset is the base length.
	 */
	private float cornerRadius, arrowHeight, arrowY, strokeWidth, leftInset;

	// side: 0 = arrow on the left, 1 = top, 2 = right, 3 = bottom
	public NotchedBorderDrawable(RectF bounds, float leftInset, float cornerRadius,
	                             float arrowHeight, float arrowY, float strokeWidth,
	                             @ColorInt int strokeColor, @ColorInt int fillColor,
	                             int side) {
		this.bounds = bounds;
		this.leftInset = leftInset;
		this.cornerRadius = cornerRadius;
		this.arrowHeight = arrowHeight;
		this.arrowY = arrowY;
		this.strokeWidth = strokeWidth;

		fillPaint.setColor(fillColor);
		// Without a stroke, strokePaint and strokePath stay null and draw never touches them.
		if (strokeWidth > 0) {
			strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			strokePaint.setColor(strokeColor);

			strokePath = new Path();

			// The fill outline is inset by strokeWidth and the stroke outline is not inset, so the
			// stroke shape is the larger one and shows around the fill.
			appendShape(side, path, strokeWidth);
			appendShape(side, strokePath, 0);
		} else {
			appendShape(side, path, 0);
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	@Override
	public void draw(@NonNull Canvas canvas) {
		// Order matters: the fill painted second covers the inner part of the stroke shape,
		// leaving only the border band in the stroke color.
		if (strokeWidth > 0) canvas.drawPath(strokePath, strokePaint);
		canvas.drawPath(path, fillPaint);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		// Only the fill is affected; the stroke keeps the alpha of its own color.
		fillPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		fillPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getIntrinsicWidth() {
		// The float width is truncated toward zero; for example, 120.7 gives 120.
		return (int) bounds.width();
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) bounds.height();
	}

	/**
	 * Offset moves the outer edges inward by offset, the pointer base ends inward by offset / 2
	 * and the tip inward by offset * 2. For example, on side 0 with bounds (0,0,100,50), leftInset
	 * 10, arrowY 15, arrowHeight 20 and offset 2, the body's left edge is at x = 12. The base runs
	 * from y = 16 to y = 34, and the tip is at (4, 25).
	 */
	private void appendShape(int side, Path path, float offset) {
		switch (side) {
			case 0:
				if (cornerRadius > 0) {
					// Since cornerRadius > 0 here, this means offset > cornerRadius. In that case
					// the square-cornered helper is used; for example, cornerRadius 4 and
					// strokeWidth 6 give a square fill inside a rounded stroke shape.
					if (offset > 0 && offset > cornerRadius) {
						appendLeftArrowRect(bounds, path, offset);
					} else {
						RectF bounds = this.bounds;

						path.moveTo(bounds.left + leftInset + cornerRadius + offset, bounds.top + offset);
						path.lineTo(bounds.right - cornerRadius - offset, bounds.top + offset);
						// Each arc box keeps its far sides unshifted, so with an offset it is
						// cornerRadius - offset wide. arcTo joins the current point to the arc's
						// start with a straight line, so the corners are visited clockwise:
						// top-right at 270, bottom-right at 0, bottom-left at 90 and top-left at
						// 180.
						path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + offset, bounds.right - offset, bounds.top + cornerRadius), 270, 90);
						path.lineTo(bounds.right - offset, bounds.bottom - cornerRadius - offset);
						path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius, bounds.right - offset, bounds.bottom - offset), 0, 90);
						path.lineTo(bounds.left + leftInset + cornerRadius + offset, bounds.bottom - offset);
						path.arcTo(new RectF(bounds.left + leftInset + offset, bounds.bottom - cornerRadius, bounds.left + cornerRadius + leftInset, bounds.bottom - offset), 90, 90);
						path.lineTo(bounds.left + leftInset + offset, bounds.top + arrowHeight + arrowY - offset / 2);
						path.lineTo(bounds.left + offset * 2, bounds.top + arrowY + arrowHeight / 2);
						path.lineTo(bounds.left + leftInset + offset, bounds.top + arrowY + offset / 2);
						path.lineTo(bounds.left + leftInset + offset, bounds.top + cornerRadius + offset);
						path.arcTo(new RectF(bounds.left + leftInset + offset, bounds.top + offset, bounds.left + cornerRadius + leftInset, bounds.top + cornerRadius), 180, 90);
						path.close();
					}
				} else {
					appendLeftArrowRect(bounds, path, offset);
				}
				break;
			case 1:
				if (cornerRadius > 0) {
					if (offset > 0 && offset > cornerRadius) {
						appendTopArrowRect(bounds, path, offset);
					} else {
						RectF bounds = this.bounds;

						// Starting at the smaller of arrowY and cornerRadius keeps the start from
						// passing the pointer's base when the pointer begins inside the top-left
						// corner.
						path.moveTo(bounds.left + Math.min(arrowY, cornerRadius) + offset, bounds.top + arrowHeight + offset);
						// The pointer base runs from arrowY + offset / 2 to arrowY + leftInset -
						// offset / 2 from the left, with the tip centred at leftInset / 2 and
						// raised to top + offset * 2.
						path.lineTo(bounds.left + arrowY + offset / 2, bounds.top + arrowHeight + offset);
						path.lineTo(bounds.left + leftInset / 2 + arrowY, bounds.top + offset * 2);
						path.lineTo(bounds.left + leftInset + arrowY - offset / 2, bounds.top + arrowHeight + offset);
						path.lineTo(bounds.right - cornerRadius - offset, bounds.top + arrowHeight + offset);
						path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + arrowHeight + offset, bounds.right - offset, bounds.top + cornerRadius + arrowHeight), 270, 90);
						path.lineTo(bounds.right - offset, bounds.bottom - cornerRadius - offset);
						path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius, bounds.right - offset, bounds.bottom - offset), 0, 90);
						path.lineTo(bounds.left + cornerRadius + offset, bounds.bottom - offset);
						path.arcTo(new RectF(bounds.left + offset, bounds.bottom - cornerRadius, bounds.left + cornerRadius, bounds.bottom - offset), 90, 90);
						path.lineTo(bounds.left + offset, bounds.top + arrowHeight + cornerRadius + offset);
						path.arcTo(new RectF(bounds.left + offset, bounds.top + arrowHeight + offset, bounds.left + cornerRadius, bounds.top + cornerRadius + arrowHeight), 180, 90);
						path.close();
					}
				} else {
					appendTopArrowRect(bounds, path, offset);
				}
				break;
			case 2:
				if (cornerRadius > 0) {
					if (offset > 0 && offset > cornerRadius) {
						appendRightArrowRect(bounds, path, offset);
					} else {
						RectF bounds = this.bounds;

						path.moveTo(bounds.left + cornerRadius + offset, bounds.top + offset);
						path.lineTo(bounds.right - cornerRadius - leftInset - offset, bounds.top + offset);
						path.arcTo(new RectF(bounds.right - cornerRadius - leftInset, bounds.top + offset, bounds.right - leftInset - offset, bounds.top + cornerRadius), 270, 90);
						// The pointer sits on the right edge, pulled in by leftInset, with its tip
						// at right - offset * 2 and halfway down its base.
						path.lineTo(bounds.right - leftInset - offset, bounds.top + arrowY + offset / 2);
						path.lineTo(bounds.right - offset * 2, bounds.top + arrowY + arrowHeight / 2);
						path.lineTo(bounds.right - leftInset - offset, bounds.top + arrowY + arrowHeight - offset / 2);
						path.lineTo(bounds.right - leftInset - offset, bounds.bottom - cornerRadius - offset);
						path.arcTo(new RectF(bounds.right - cornerRadius - leftInset, bounds.bottom - cornerRadius, bounds.right - leftInset - offset, bounds.bottom - offset), 0, 90);
						path.lineTo(bounds.left + leftInset + offset, bounds.bottom - offset);
						path.arcTo(new RectF(bounds.left + offset, bounds.bottom - cornerRadius, bounds.left + cornerRadius, bounds.bottom - offset), 90, 90);
						// The left edge is not drawn by a lineTo; arcTo supplies it as the
						// connecting line to the top-left arc.
						path.arcTo(new RectF(bounds.left + offset, bounds.top + offset, bounds.left + cornerRadius, bounds.top + cornerRadius), 180, 90);
						path.close();
					}
				} else {
					appendRightArrowRect(bounds, path, offset);
				}
				break;
			case 3:
				if (cornerRadius > 0) {
					if (offset > 0 && offset > cornerRadius) {
						appendBottomArrowRect(bounds, path, offset);
					} else {
						RectF bounds = this.bounds;

						path.moveTo(bounds.left + cornerRadius + offset, bounds.top + offset);
						path.lineTo(bounds.right - cornerRadius - offset, bounds.top + offset);
						path.arcTo(new RectF(bounds.right - cornerRadius, bounds.top + offset, bounds.right - offset, bounds.top + cornerRadius), 270, 90);
						path.lineTo(bounds.right - offset, bounds.bottom - arrowHeight - cornerRadius - offset);
						path.arcTo(new RectF(bounds.right - cornerRadius, bounds.bottom - cornerRadius - arrowHeight, bounds.right - offset, bounds.bottom - arrowHeight - offset), 0, 90);
						// The bottom pointer mirrors the top one: its base lies at bottom -
						// arrowHeight - offset and its tip drops to bottom - offset * 2.
						path.lineTo(bounds.left + leftInset + arrowY - offset / 2, bounds.bottom - arrowHeight - offset);
						path.lineTo(bounds.left + arrowY + leftInset / 2, bounds.bottom - offset * 2);
						path.lineTo(bounds.left + arrowY + offset / 2, bounds.bottom - arrowHeight - offset);
						// Taking the smaller of cornerRadius and arrowY keeps this point from
						// passing the pointer base when the pointer begins inside the bottom-left
						// corner.
						path.lineTo(bounds.left + Math.min(cornerRadius, arrowY) + offset, bounds.bottom - arrowHeight - offset);
						path.arcTo(new RectF(bounds.left + offset, bounds.bottom - cornerRadius - arrowHeight, bounds.left + cornerRadius, bounds.bottom - arrowHeight - offset), 90, 90);
						path.lineTo(bounds.left + offset, bounds.top + cornerRadius + offset);
						path.arcTo(new RectF(bounds.left + offset, bounds.top + offset, bounds.left + cornerRadius, bounds.top + cornerRadius), 180, 90);
						path.close();
					}
				} else {
					appendBottomArrowRect(bounds, path, offset);
				}
				break;
		}
	}

	/**
	 * A square-cornered version of side 0 that uses the same pointer arithmetic as the rounded
	 * path, so both outlines line up.
	 */
	private void appendLeftArrowRect(RectF bounds, Path path, float offset) {
		path.moveTo(bounds.left + leftInset + offset, bounds.top + offset);
		path.lineTo(bounds.right - offset, bounds.top + offset);
		path.lineTo(bounds.right - offset, bounds.bottom - offset);
		path.lineTo(bounds.left + leftInset + offset, bounds.bottom - offset);
		path.lineTo(bounds.left + leftInset + offset, bounds.top + arrowHeight + arrowY - offset / 2);
		path.lineTo(bounds.left + offset * 2, bounds.top + arrowY + arrowHeight / 2);
		path.lineTo(bounds.left + leftInset + offset, bounds.top + arrowY + offset / 2);
		path.lineTo(bounds.left + leftInset + offset, bounds.top + offset);
		path.close();
	}

	/**
	 * The final lineTo returns to the start point before close; with offset 0, the first two
	 * points coincide at left + arrowY.
	 */
	private void appendTopArrowRect(RectF bounds, Path path, float offset) {
		path.moveTo(bounds.left + arrowY + offset, bounds.top + arrowHeight + offset);
		path.lineTo(bounds.left + arrowY + offset / 2, bounds.top + arrowHeight + offset);
		path.lineTo(bounds.left + arrowY + leftInset / 2, bounds.top + offset * 2);
		path.lineTo(bounds.left + arrowY + leftInset - offset / 2, bounds.top + arrowHeight + offset);
		path.lineTo(bounds.right - offset, bounds.top + arrowHeight + offset);
		path.lineTo(bounds.right - offset, bounds.bottom - offset);
		path.lineTo(bounds.left + offset, bounds.bottom - offset);
		path.lineTo(bounds.left + offset, bounds.top + arrowHeight + offset);
		path.lineTo(bounds.left + arrowY + offset, bounds.top + arrowHeight + offset);
		path.close();
	}

	/**
	 * A square-cornered version of side 2: the body stops leftInset short of the right edge, and
	 * the tip reaches right - offset * 2.
	 */
	private void appendRightArrowRect(RectF bounds, Path path, float offset) {
		path.moveTo(bounds.left + offset, bounds.top + offset);
		path.lineTo(bounds.right - leftInset - offset, bounds.top + offset);
		path.lineTo(bounds.right - leftInset - offset, bounds.top + arrowY + offset / 2);
		path.lineTo(bounds.right - offset * 2, bounds.top + arrowY + arrowHeight / 2);
		path.lineTo(bounds.right - leftInset - offset, bounds.top + arrowY + arrowHeight - offset / 2);
		path.lineTo(bounds.right - leftInset - offset, bounds.bottom - offset);
		path.lineTo(bounds.left + offset, bounds.bottom - offset);
		path.lineTo(bounds.left + offset, bounds.top + offset);
		path.close();
	}

	/**
	 * A square-cornered version of side 3: the body stops arrowHeight above the bottom edge, and
	 * the tip reaches bottom - offset * 2.
	 */
	private void appendBottomArrowRect(RectF bounds, Path path, float offset) {
		path.moveTo(bounds.left + offset, bounds.top + offset);
		path.lineTo(bounds.right - offset, bounds.top + offset);
		path.lineTo(bounds.right - offset, bounds.bottom - arrowHeight - offset);
		path.lineTo(bounds.left + leftInset + arrowY - offset / 2, bounds.bottom - arrowHeight - offset);
		path.lineTo(bounds.left + arrowY + leftInset / 2, bounds.bottom - offset * 2);
		path.lineTo(bounds.left + arrowY + offset / 2, bounds.bottom - arrowHeight - offset);
		path.lineTo(bounds.left + arrowY + offset, bounds.bottom - arrowHeight - offset);
		path.lineTo(bounds.left + offset, bounds.bottom - arrowHeight - offset);
		path.lineTo(bounds.left + offset, bounds.top + offset);
		path.close();
	}
}
