// Stand-in for the PullToRefresh library's PullToRefreshBase (not served by any registry):
// a vertical layout with the refreshable view between a header and a footer text. A pull down
// while the view is at its top calls onPullDownToRefresh; with Mode.BOTH a pull up at its bottom
// calls onPullUpToRefresh. The header/footer shows the labels and stays until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		/**
		 * The library has more modes, among them PULL_FROM_END and DISABLED; this stub keeps two.
		 */
		PULL_FROM_START, BOTH
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private LoadingLayout mHeader, mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private int mTouchSlop;
	private float mDownY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int mPull;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new LoadingLayout(context);
		mFooter = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader.text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mFooter.text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/**
	 * Hides the text at once, whereas the library scrolls the header back with an animation.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.text.setVisibility(GONE);
		mFooter.text.setVisibility(GONE);
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setPullLabel(CharSequence label) {
				if (includeStart) mHeader.pull = label;
				if (includeEnd) mFooter.pull = label;
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) mHeader.refreshing = label;
				if (includeEnd) mFooter.refreshing = label;
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) mHeader.release = label;
				if (includeEnd) mFooter.release = label;
			}

			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) mHeader.lastUpdated = label;
				if (includeEnd) mFooter.lastUpdated = label;
			}
		};
	}

	/** Decides from a move whether a pull has started; true while one is under way. */
	private boolean checkPull(MotionEvent ev) {
		// Without a listener no pull starts here, whereas the library still pulls and only skips
		// the callback.
		if (mPull == 0 && !mRefreshing && mListener != null) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPull = 1;
			} else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
				mPull = -1;
			}
		}
		return mPull != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = 0;
			return false;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = 0;
			return true;
		}
		if (!checkPull(ev)) {
			return action == MotionEvent.ACTION_MOVE;
		}
		LoadingLayout layout = mPull > 0 ? mHeader : mFooter;
		// A pull counts once it passes three times the header's text height.
		boolean released = Math.abs(ev.getY() - mDownY) > 3 * layout.text.getLineHeight();
		if (action == MotionEvent.ACTION_MOVE) {
			layout.show(released ? layout.release : layout.pull);
		} else if (action == MotionEvent.ACTION_UP && released) {
			mRefreshing = true;
			layout.show(layout.refreshing);
			if (mPull > 0) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
			mPull = 0;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			layout.text.setVisibility(GONE);
			mPull = 0;
		}
		return true;
	}

	/** The labels of one end and the TextView that shows them. */
	private static class LoadingLayout {
		final TextView text;
		CharSequence pull = "", refreshing = "", release = "", lastUpdated;

		LoadingLayout(Context context) {
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setVisibility(GONE);
		}

		void show(CharSequence label) {
			text.setText(lastUpdated == null ? label : label + "\n" + lastUpdated);
			text.setVisibility(VISIBLE);
		}
	}
}
