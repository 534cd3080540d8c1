package com.fenrotro.activity;

import com.fenrotro.bean.ResultDesc;

/**
 * Base for the screens hosted as tabs; BaseActivity plus the result field some of them share.
 */
public class TabBaseActivity extends BaseActivity {
	/**
	 * Null until a subclass stores a dao result in it.
	 */
	protected ResultDesc resultDesc;
}
