/*
 * Draws a 3x3 gesture grid, turns a finger path into the sequence of touched point indexes, and
 * stores or checks that sequence in SharedPreferences. Touch events fill the selected list through
 * addPoint, onDraw renders it along with the trailing finger line, and ACTION_UP reports the
 * result to the listener. The host then calls verifyPassword or resetPassWord, and clearPassword
 * to wipe the pattern; a wrong pattern stays red briefly before it is wiped.
 */
package com.rd.bld.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 手势密码：3x3九宫格，连接至少4个点。密码为所连点的序号(0-8)，保存在settings的gesturepwd中
 */
public class LocusPassWordView extends View {

	/** 最少连接点数 */
	private static final int MIN_POINTS = 4;
	private static final String PREFS = "settings";
	private static final String KEY = "gesturepwd";

	private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");
	private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
	private static final int COLOR_ERROR = Color.parseColor("#E53935");

	/**
	 * Point centres, indexed row by row: index i sits in column i % 3 and row i / 3. onSizeChanged
	 * fills them.
	 */
	private final float[] pointX = new float[9];
	private final float[] pointY = new float[9];
	private float radius;
	/** 已连接的点 */
	private final List<Integer> selected = new ArrayList<Integer>();
	/**
	 * The latest finger position, used for the line from the last point to the finger while
	 * moving.
	 */
	private float moveX, moveY;
	/**
	 * moving is true from ACTION_DOWN until UP or CANCEL. error switches the pattern to the error
	 * colour.
	 */
	private boolean moving;
	private boolean error;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener listener;

	private final Runnable clearTask = new Runnable() {
		@Override
		public void run() {
			reset();
		}
	};

	public interface OnCompleteListener {
		public void onComplete(String password);
	}

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float size = Math.min(w, h);
		float cell = size / 3;
		float left = (w - size) / 2;
		float top = (h - size) / 2;
		for (int i = 0; i < 9; i++) {
			// The grid is a centred square: w 900 and h 1200 give cell 300, a top offset of 150,
			// point 4 at (450, 600) and radius 75.
			pointX[i] = left + cell * (i % 3) + cell / 2;
			pointY[i] = top + cell * (i / 3) + cell / 2;
		}
		radius = cell / 4;
		circlePaint.setStrokeWidth(radius / 6);
		linePaint.setStrokeWidth(radius / 4);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = error ? COLOR_ERROR : COLOR_SELECTED;
		linePaint.setColor(color);
		// Lines are drawn before the circles so the circles sit on top.
		for (int i = 1; i < selected.size(); i++) {
			int a = selected.get(i - 1);
			int b = selected.get(i);
			canvas.drawLine(pointX[a], pointY[a], pointX[b], pointY[b], linePaint);
		}
		if (moving && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(pointX[last], pointY[last], moveX, moveY, linePaint);
		}
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			circlePaint.setColor(on ? color : COLOR_NORMAL);
			circlePaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(pointX[i], pointY[i], radius, circlePaint);
			if (on) {
				circlePaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(pointX[i], pointY[i], radius / 3, circlePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch cancels any pending delayed clear, so that clear cannot wipe the new
			// pattern.
			removeCallbacks(clearTask);
			selected.clear();
			error = false;
			moving = true;
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moving) {
				return true;
			}
			addPoint(x, y);
			break;
		case MotionEvent.ACTION_UP:
			if (!moving) {
				return true;
			}
			moving = false;
			addPoint(x, y);
			invalidate();
			if (!selected.isEmpty() && listener != null) {
				// Fewer than MIN_POINTS points are reported as an empty string instead of the
				// sequence. A touch that hit no point is not reported at all.
				listener.onComplete(selected.size() < MIN_POINTS ? "" : toPassword());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			reset();
			return true;
		default:
			return true;
		}
		// Only DOWN and MOVE reach this point, because the other cases return early.
		moveX = x;
		moveY = y;
		invalidate();
		return true;
	}

	/** 手指经过某点时连接该点，跳过的中间点一并连接 */
	private void addPoint(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX[i];
			float dy = y - pointY[i];
			// Each event takes only the first point within radius that is not yet selected.
			if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
				if (!selected.isEmpty()) {
					int last = selected.get(selected.size() - 1);
					// Even row and column sums mean the two points are 0 or 2 apart on each axis,
					// so a grid point lies between them. For example, 0 and 8 add 4, 0 and 2 add
					// 1, and 0 and 5 add nothing.
					if ((last / 3 + i / 3) % 2 == 0 && (last % 3 + i % 3) % 2 == 0) {
						int middle = (last + i) / 2;
						if (!selected.contains(middle)) {
							selected.add(middle);
						}
					}
				}
				selected.add(i);
				return;
			}
		}
	}

	private String toPassword() {
		StringBuilder sb = new StringBuilder();
		for (int i : selected) {
			sb.append(i);
		}
		return sb.toString();
	}

	private void reset() {
		removeCallbacks(clearTask);
		selected.clear();
		error = false;
		moving = false;
		invalidate();
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * 与保存的手势密码比较；不一致时图案显示为错误颜色
	 */
	public boolean verifyPassword(String password) {
		// An empty input never matches, even when no password is saved.
		boolean ok = password != null && password.length() > 0 && password.equals(prefs().getString(KEY, ""));
		error = !ok;
		invalidate();
		return ok;
	}

	/**
	 * 清除绘制的图案；错误图案保留片刻后清除
	 */
	public void clearPassword() {
		if (error && !selected.isEmpty()) {
			removeCallbacks(clearTask);
			// The delay keeps the wrong pattern visible for 500 ms before the reset.
			postDelayed(clearTask, 500);
		} else {
			reset();
		}
	}

	/**
	 * 保存新的手势密码
	 */
	public void resetPassWord(String password) {
		// commit writes synchronously, so isPasswordEmpty sees the new value right away.
		prefs().edit().putString(KEY, password).commit();
	}

	/**
	 * 是否未设置手势密码
	 */
	public boolean isPasswordEmpty() {
		return prefs().getString(KEY, "").length() == 0;
	}
}
