/*
 * A view that draws its bitmap as a circle-clipped picture with a ring around it. The first onDraw
 * loads a fallback drawable when no bitmap is set and caches a white oval mask matching the view
 * size. It draws the mask, multiplies the bitmap onto it and strokes an outline in mFrameColor.
 * There is no call to super in onDraw, so the ImageView drawable is skipped and only the bitmap
 * field is shown.
 */
package com.fenrotro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.teldavio.jyhk88.R;

/**
 * 画一个圆形图片
 *
 */

public class CircleImageViewbak extends ImageView 
{
	private Paint paint = new Paint();
	/**
	 * This is what gets painted. It is replaced by either setter, or lazily by the default
	 * drawable.
	 */
	private Bitmap bitmap;
	private Rect bitmapRect = new Rect();
	private PaintFlagsDrawFilter pdf = 
	                   new PaintFlagsDrawFilter(0, 
	                   Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); 
	/**
	 * The mask is created on the first draw and kept afterwards, even if the view is later
	 * resized.
	 */
	private Bitmap mDstB;
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

	private Context mCtx;
	/**
	 * Created on first use, then only its colour changes.
	 */
	private Paint circlePaint;
	private int mFrameColor = Color.WHITE;
	
	public CircleImageViewbak(Context context) 
	{
		super(context);
		paint.setStyle(Paint.Style.STROKE);   
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		
		mDstB = null;		
		init(context);
	}
	
	public CircleImageViewbak(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		
		mDstB = null;
		init(context);
	}
	
	public CircleImageViewbak(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setAntiAlias(true);
		
		mDstB = null;
		init(context);
	}
	private void init(Context context)
	{
		mCtx = context;

		try {
			// The version check avoids calling setLayerType below API 11, where it does not exist.
			// The call forces software drawing for this view.
			if (Build.VERSION.SDK_INT >= 11) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Paint makeCircleFrame(){
        if(circlePaint ==null){
        	circlePaint = new Paint();
        	circlePaint.setAntiAlias(true);
        	circlePaint.setStyle(Paint.Style.STROKE);
        	circlePaint.setColor(mFrameColor);
        	circlePaint.setStrokeWidth((float)5.0);
        }
        return circlePaint;
    }
	
	/**
	 * w and h must both be above zero, because createBitmap refuses a zero size. In the MULTIPLY
	 * step, white multiplied by an image pixel returns that pixel. Transparent corners multiply to
	 * transparent, which clips the picture to the oval.
	 */
	private Bitmap makeDst(int w, int h) {
	           Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	           Canvas c = new Canvas(bm);
	           Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
	           p.setColor(Color.parseColor("#ffffffff"));
	           c.drawOval(new RectF(0, 0, w, h), p);
	           return bm;
	       }
	
	
	@Override
	protected void onDraw(Canvas canvas) 
	{ 
		int w = getWidth();
		int h = getHeight();
		
		if(bitmap == null)
		{
			bitmap = BitmapFactory.decodeResource( mCtx.getResources(), 
					   R.drawable.icon_frame_circle);
		}
		
		if(mDstB==null)
		{		
			//生成一个圆形的缓存位图
			mDstB = makeDst(w,h);	
		}
		
		bitmapRect.set(0, 0, w, h);
		
		canvas.save();	
		canvas.setDrawFilter(pdf); 
		canvas.drawBitmap(mDstB, 0, 0, paint); //先画圆形底边位图
	    paint.setXfermode(xfermode); //设置交集模式
	    // Passing null as the source rect draws the full bitmap stretched to the view bounds,
	    // ignoring its proportions.
	    canvas.drawBitmap(bitmap, null, bitmapRect, paint); //在中心画圆图片
	    paint.setXfermode(null);


		//绘制轮廓
		float strokeWidth = 5;
		// Half the 5-pixel stroke is subtracted so the ring is not cut off at the edges. A 60 by
		// 60 view gives radius 27.5 at (30, 30).
		canvas.drawCircle(w / 2.0f, h / 2.0f,
				(float)Math.min((w - strokeWidth) / 2.0f, (h- strokeWidth) / 2.0), makeCircleFrame());
	    canvas.restore();
	} 
	
	public void setFrameColor(int valueColor) {
			mFrameColor = valueColor;
			if(circlePaint==null) circlePaint = makeCircleFrame();
			invalidate();
			// Applied before the redraw queued by invalidate actually runs.
			circlePaint.setColor(mFrameColor);        
    }
	
	public void setImageBitmap(Bitmap bm)
	{
		bitmap = bm;
		invalidate();
	}
	
	public void setImageResource(int resId)
	{
		// Every call decodes the resource afresh on the calling thread.
		bitmap = BitmapFactory.decodeResource( mCtx.getResources(), 
												resId);
		invalidate();
	}	

}
