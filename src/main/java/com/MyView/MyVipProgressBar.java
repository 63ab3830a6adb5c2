/*
 * Draws a horizontal pill-shaped bar: a grey track across the padded area, with a blue fill whose
 * width is the stored ratio of that area. setProgressFloat clamps the ratio into 0..1 and requests
 * a redraw. onMeasure supplies a default height when the layout leaves the height open.
 */
package com.MyView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 学习进度条：灰色底条，上面按 已完成/总数 的比例画出彩色部分
 */
public class MyVipProgressBar extends View {

	private static final int TRACK_COLOR = Color.rgb(0xDD, 0xDD, 0xDD);
	private static final int PROGRESS_COLOR = Color.rgb(0x33, 0x99, 0xFF);

	private Paint trackPaint;
	private Paint progressPaint;
	/**
	 * onDraw reuses this one rectangle for both the track and the fill, so drawing allocates
	 * nothing.
	 */
	private RectF rect = new RectF();
	/** 0..1 */
	private float ratio = 0f;

	public MyVipProgressBar(Context context) {
		super(context);
		init();
	}

	public MyVipProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyVipProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setStyle(Paint.Style.FILL);
		trackPaint.setColor(TRACK_COLOR);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setStyle(Paint.Style.FILL);
		progressPaint.setColor(PROGRESS_COLOR);
	}

	/**
	 * 设置进度
	 * 
	 * @param done 已完成
	 * @param total 总数；不大于0时进度为0
	 */
	public void setProgressFloat(float done, float total) {
		float r = 0f;
		// Both values must be positive for any progress to show. For example, done 3 with total 4
		// gives 0.75, while total 0 or done -1 leaves the ratio at 0.
		if (total > 0 && done > 0) {
			r = done / total;
		}
		// Ratios above 1 are cut to 1. For example, done 5 of total 4 gives 1.25, which draws a
		// full bar.
		if (Float.isNaN(r) || r < 0f) {
			r = 0f;
		} else if (r > 1f) {
			r = 1f;
		}
		ratio = r;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 未指定高度时给一个默认的高度（约6dp）
		int defHeight = (int) (6 * getResources().getDisplayMetrics().density + 0.5f)
				+ getPaddingTop() + getPaddingBottom();
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// resolveSize keeps the default only when the spec allows it. With density 2 and no
		// padding the default is 12 px; an exact spec overrides it and an at-most spec caps it.
		int height = resolveSize(defHeight, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		// Nothing is drawn when padding leaves no positive width or height.
		if (right <= left || bottom <= top) {
			return;
		}
		// A corner radius of half the height rounds both ends into semicircles.
		float radius = (bottom - top) / 2f;
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, trackPaint);
		if (ratio > 0f) {
			// The fill ends at the ratio's fraction of the inner width. For example, an inner
			// width of 200 with ratio 0.25 puts its right edge 50 px after left.
			rect.set(left, top, left + (right - left) * ratio, bottom);
			canvas.drawRoundRect(rect, radius, radius, progressPaint);
		}
	}
}
