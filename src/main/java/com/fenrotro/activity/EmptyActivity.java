package com.fenrotro.activity;

import android.app.Activity;

/**
 * 空页
 */
public class EmptyActivity extends Activity {
	
}
