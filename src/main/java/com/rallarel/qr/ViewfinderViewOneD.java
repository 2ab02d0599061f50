/*
 * Draws a scan-frame overlay and plots candidate points. addPossibleResultPoint can run on a
 * non-UI thread: it appends to a list capped at MAX_POINTS and then requests a redraw. onDraw
 * reads that same list under the same lock.
 */
package com.rallarel.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 一维码扫描框：遮罩、边框、中间的红色扫描线，以及识别过程中找到的候选点
 */
public final class ViewfinderViewOneD extends View {
	private static final int MAX_POINTS = 20;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

	public ViewfinderViewOneD(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 可在识别线程中调用 */
	public void addPossibleResultPoint(ResultPoint point) {
		synchronized (possibleResultPoints) {
			possibleResultPoints.add(point);
			// Dropping the oldest entry keeps only the latest 20 points.
			if (possibleResultPoints.size() > MAX_POINTS) {
				possibleResultPoints.remove(0);
			}
		}
		// Uses postInvalidate rather than invalidate, because the caller may not be on the UI
		// thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// 扫描框宽为视图的80%，高为框宽的40%，居中
		int frameWidth = width * 4 / 5;
		// For example, a view 1000 pixels wide gets an 800x320 frame.
		int frameHeight = frameWidth * 2 / 5;
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		int right = left + frameWidth;
		int bottom = top + frameHeight;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		// Four rectangles shade everything outside the frame and leave the frame itself clear.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		paint.setColor(0xffff0000);
		canvas.drawRect(left + 2, (top + bottom) / 2 - 1, right - 2, (top + bottom) / 2 + 1, paint);
		paint.setColor(0xc0ffff00);
		synchronized (possibleResultPoints) {
			for (ResultPoint point : possibleResultPoints) {
				// Coordinates wrap into the frame by modulo, so x = 900 in an 800-wide frame is
				// drawn at left + 100.
				canvas.drawCircle(left + point.getX() % frameWidth, top + point.getY() % frameHeight, 6, paint);
			}
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(0xff396dae);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
