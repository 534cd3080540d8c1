/*
 * An EditText subclass with no added behaviour; both constructors hand the context, and the XML
 * attributes where given, straight to EditText.
 */
package com.fenrotro.pysort;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Filter box above the pinyin-sorted lists.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context) {
		super(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
