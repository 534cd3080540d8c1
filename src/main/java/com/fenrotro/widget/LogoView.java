/*
 * A LinearLayout that finds and caches its child ImageView with id image_square.
 */
package com.fenrotro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teldavio.jyhk88.R;

public class LogoView extends LinearLayout
{
	private ImageView mImageView;	
    public LogoView(Context context)
    {
        super(context);
    }
    
    public LogoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LogoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    public ImageView getLogoImageView() {
        // findViewById searches this view's subtree. If it returns null, for example before
        // inflation has finished, nothing is cached and the next call searches again.
        if (mImageView == null) {
            mImageView = this.findViewById(R.id.image_square);
        }

        return mImageView;
    }    
}
