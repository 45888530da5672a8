/*
 * Draws a full background ring, then a progress arc over it that starts at the top and runs
 * clockwise. Each setter stores its value and posts a redraw, so the setters can be called off the
 * UI thread.
 */
package com.brivobex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：底色圆环上画出进度弧（满值100）
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int cricleColor = 0xFFE0E0E0;
	private int cricleProgressColor = 0xFFE86A8D;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
		postInvalidate();
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
		postInvalidate();
	}

	public void setProgress(int progress) {
		// Clamped to 0..MAX, so 150 draws a full ring and -5 an empty one.
		this.progress = Math.max(0, Math.min(progress, MAX));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a tenth of the shorter side, and the radius is pulled in by a whole stroke
		// width. For example, a 200x100 view gives a stroke of 10 and a radius of 50 - 10 = 40.
		float width = Math.min(getWidth(), getHeight()) / 10f;
		float radius = Math.min(getWidth(), getHeight()) / 2f - width;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		paint.setStrokeWidth(width);
		paint.setColor(cricleColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(cricleProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 degrees is the top of the circle, and 25 progress sweeps 360 * 25 / 100 = 90
		// degrees.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
	}
}
