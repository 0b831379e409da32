/*
 * Pull-to-refresh list: a header view of zero height and a footer are added in the constructor,
 * and onTouchEvent resizes the header from finger movement. On release the header either snaps
 * shut or stays at mRefreshHeight while mPullRefreshing is set and the listener's onRefresh runs;
 * stopRefresh closes it again. The footer is inert until setPullLoadEnable(true); a click then
 * sets mPullLoading and calls onLoadMore, and stopLoadMore restores the hint. The two busy flags
 * keep a second refresh or load from starting before the caller ends the first.
 */
package com.belvetor.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvetor.technicianapp.R;

/**
 * A ListView with pull-to-refresh and a "load more" footer. Pulling the list down at its top
 * opens the header; releasing it taller than REFRESH_HEIGHT_DP keeps it open as "loading" and
 * calls onRefresh until stopRefresh. The footer shows only after setPullLoadEnable(true); a
 * tap on it calls onLoadMore until stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Turned into pixels in the constructor; on a density of 2.0 the threshold is 120 px.
	 */
	private static final int REFRESH_HEIGHT_DP = 60;
	/**
	 * The header grows by the finger's travel divided by this.
	 */
	private static final float PULL_RATIO = 1.8f;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mRefreshHeight;
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * -1 means no finger position is known; it is reset on every event other than down and move.
	 */
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (REFRESH_HEIGHT_DP * getResources().getDisplayMetrics().density);

		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// The header starts collapsed; its content height is the only thing the pull changes.
		setHeaderHeight(0);
		// Added as not selectable, so taps on the header do not count as item clicks.
		addHeaderView(header, null, false);

		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		// Only the inner content is hidden; the footer view itself stays in the list and still
		// receives clicks, which startLoadMore ignores while loading is disabled.
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows (true) or hides (false) the "load more" footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling also clears a load in progress and shows the normal hint, without calling
			// the listener.
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so extra calls are harmless.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private void startLoadMore() {
		// A second tap while loading, or any tap while disabled, is ignored.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setVisibility(View.GONE);
			mFooterProgress.setVisibility(View.VISIBLE);
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	private int getHeaderHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Negative heights are clamped to 0, so pushing up past closed leaves the header shut.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The down event may have gone to a row, so the first move can be the first one
			// seen here.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling works only at the top and not during a refresh; once the header is open,
			// upward moves shrink it too, since deltaY is negative.
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// With PULL_RATIO 1.8, a 90 px downward move adds 50 px to the header.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / PULL_RATIO));
				mHeaderHint.setText(getHeaderHeight() > mRefreshHeight
						? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
				// Keeps the list pinned at its first row while the header grows, so the rows do
				// not scroll instead.
				setSelection(0);
			}
			break;
		// Covers up and cancel as well as any other action, so the release decision also runs when
		// the gesture is taken away.
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderHeight() > 0) {
				// Released past the threshold: the header is held at exactly mRefreshHeight until
				// stopRefresh; below it, the header snaps shut.
				if (getHeaderHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					setHeaderHeight(mRefreshHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks carry on alongside
		// the pull handling.
		return super.onTouchEvent(ev);
	}
}
