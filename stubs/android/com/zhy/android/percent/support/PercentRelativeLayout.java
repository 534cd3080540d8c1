// Stand-in for PercentRelativeLayout of the percent-support-extends library (not served by any
// registry): a plain RelativeLayout; percent sizes are not read, so layouts size it the usual way.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

	public PercentRelativeLayout(Context context) {
		super(context);
	}

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflated children get plain RelativeLayout params, unlike the library.
	 */
	public static class LayoutParams extends RelativeLayout.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
