/*
 * Splits the view's height into 27 equal cells, one per label, and maps the Y of a touch to a
 * cell. The field choose holds the highlighted cell, or -1 when none is. A move onto a new cell
 * reports that letter to the listener and shows it in the overlay. Lifting or cancelling the touch
 * clears both, and every touch event redraws the view.
 */
package com.fenrotro.pysort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter index down the right edge of a list: A..Z and #. Touching a letter reports it and shows
 * it in the overlay text view until the finger is lifted.
 */
public class SideBar extends View {

	private static final String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		float cell = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		// The text is 80% of a cell's height, capped at 12 scaled pixels. For example, a 540 px
		// view gives 20 px cells and 16 px text, which is capped to 12 at a scaledDensity of 1.
		paint.setTextSize(Math.min(cell * 0.8f, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			float x = (width - paint.measureText(letters[i])) / 2;
			// The baseline sits half of the cell plus the text size below the cell's top, which
			// roughly centres the glyph. With 20 px cells and 12 px text, row 0's baseline falls
			// at 16.
			float y = cell * i + (cell + paint.getTextSize()) / 2;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// For example, Y 270 in a 540 px view gives 0.5 × 27 = 13.5, truncated to 13, which is
		// "N". A drag below the view gives 27 or more and is ignored by the range check. The cast
		// truncates toward zero, so a touch slightly above the top still maps to 0.
		int index = (int) (event.getY() / getHeight() * letters.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null)
				mTextDialog.setVisibility(View.INVISIBLE);
		} else if (index != choose && index >= 0 && index < letters.length) {
			choose = index;
			if (listener != null)
				listener.onTouchingLetterChanged(letters[index]);
			if (mTextDialog != null) {
				mTextDialog.setText(letters[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Returning true claims the gesture, so the MOVE and UP events that follow reach this
		// view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
