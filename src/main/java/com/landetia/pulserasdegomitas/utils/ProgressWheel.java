/*
 * Draws a quarter-circle arc that turns by redrawing itself. Each onDraw paints the arc at
 * progress, advances it 10 degrees and asks for another draw about 16 ms later. One turn therefore
 * takes 36 frames, roughly 0.6 s. stopSpinning breaks the loop because onDraw returns before
 * asking for another frame.
 */
package com.landetia.pulserasdegomitas.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading wheel: an arc that turns while spin() is in force, until stopSpinning().
 */
public class ProgressWheel extends View {

	private final Paint barPaint = new Paint();
	private final RectF bounds = new RectF();
	private boolean spinning = false;
	private int progress = 0;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.parseColor("#EBEB36"));
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(8);
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		// Reset, so the next spin starts the arc at the top again.
		progress = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!spinning) return;
		float inset = barPaint.getStrokeWidth();
		// Inset by the stroke width, so the thick stroke is not clipped at the view's edges.
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// Canvas angles start at three o'clock, so the offset of -90 puts progress 0 at twelve
		// o'clock; the arc always spans 90 degrees.
		canvas.drawArc(bounds, progress - 90, 90, false, barPaint);
		progress = (progress + 10) % 360;
		postInvalidateDelayed(16);
	}
}
