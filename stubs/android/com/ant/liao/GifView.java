// Stand-in for com.ant.liao.GifView (not served by any registry): an ImageView that shows the
// image resource as decoded (the first frame of a GIF).
package com.ant.liao;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public static enum GifImageType {
		COVER
	}

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		setImageResource(resId);
	}

	/** COVER is the only type, and the image is always shown as decoded. */
	public void setGifImageType(GifImageType type) {
	}
}
