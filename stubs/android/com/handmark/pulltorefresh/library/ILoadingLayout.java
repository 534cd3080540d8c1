// Stand-in for the PullToRefresh library's ILoadingLayout (not served by any registry):
// the texts shown in the header or footer of a PullToRefreshBase.
package com.handmark.pulltorefresh.library;

/**
 * Lacks the library's drawable and typeface setters.
 */
public interface ILoadingLayout {

	void setPullLabel(CharSequence label);

	void setRefreshingLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}
