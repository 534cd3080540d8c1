/*
 * Declares an Activity subclass that adds no fields or methods, so it has only the platform
 * Activity behaviour.
 */
package com.teldavio.jyhk88.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity {
}
