/*
 * A plain View with only the XML-inflation constructor; it adds no drawing.
 */
package com.rd.bld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条
 */
public class ProgressWheel extends View {

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
