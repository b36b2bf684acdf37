package com.branerix.android.eam.tablet.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;

/**
 * A layout that wraps a scrollable view and refreshes it when the user pulls it down from its top.
 * While the pull goes on, a loading header grows above the content; releasing it beyond its
 * threshold starts a refresh and calls the OnRefreshListener, and the header stays open until
 * onRefreshComplete is called.
 *
 * @param <T> the wrapped view, returned by getRefreshableView
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Called when the user released a pull that went past the threshold.
	 */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	/** The header opens at half the finger's travel. */
	private static final float FRICTION = 2.0f;
	/** Pull distance, in dp, from which a release starts a refresh. */
	private static final int REFRESH_THRESHOLD_DP = 64;

	protected T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mOnRefreshListener;
	private State mState = State.RESET;

	private final int mTouchSlop;
	private final int mRefreshThreshold;
	private float mInitialMotionY;
	private boolean mIsBeingDragged = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshThreshold = (int) (REFRESH_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

		mRefreshableView = createRefreshableView(context, attrs);
		mHeaderLayout = new LoadingLayout(context);
		addHeaderLayout(mHeaderLayout);
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setHeaderHeight(0);
	}

	/**
	 * Creates the wrapped view. The attributes are those of this layout's XML tag.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the wrapped view shows its very top, so a downward drag should pull the header.
	 */
	protected abstract boolean isReadyForPull();

	/**
	 * Places the loading header; by default it sits above the wrapped view.
	 */
	protected void addHeaderLayout(LoadingLayout header) {
		addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * The header, through which callers set the "last updated" text.
	 */
	public final LoadingLayout getLoadingLayoutProxy() {
		return mHeaderLayout;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	/**
	 * Closes the header after a refresh. Does nothing when no refresh is running.
	 */
	public final void onRefreshComplete() {
		if (mState == State.REFRESHING) {
			setState(State.RESET);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = event.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - mInitialMotionY;
				if (!mIsBeingDragged && dy > mTouchSlop && isReadyForPull()) {
					mIsBeingDragged = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsBeingDragged = false;
				break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState == State.REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialMotionY = event.getY();
				return isReadyForPull();
			case MotionEvent.ACTION_MOVE:
				if (mIsBeingDragged) {
					int pull = Math.max(0, Math.round((event.getY() - mInitialMotionY) / FRICTION));
					setHeaderHeight(pull);
					setState(pull >= mRefreshThreshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					if (mState == State.RELEASE_TO_REFRESH && mOnRefreshListener != null) {
						setState(State.REFRESHING);
						mOnRefreshListener.onRefresh(this);
					} else {
						setState(State.RESET);
					}
					return true;
				}
				break;
		}
		return false;
	}

	private void setState(State state) {
		if (mState == state) {
			return;
		}
		mState = state;
		switch (state) {
			case RESET:
				mHeaderLayout.reset();
				setHeaderHeight(0);
				break;
			case PULL_TO_REFRESH:
				mHeaderLayout.pullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				mHeaderLayout.releaseToRefresh();
				break;
			case REFRESHING:
				mHeaderLayout.refreshing();
				setHeaderHeight(mRefreshThreshold);
				break;
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
		params.height = height;
		mHeaderLayout.setLayoutParams(params);
		mHeaderLayout.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The header shown while pulling and refreshing: an arrow, a progress spinner, the state text
	 * and a "last updated" line (layout pull_to_refresh_header_vertical).
	 */
	public static class LoadingLayout extends FrameLayout {

		private final ImageView mHeaderImage;
		private final ProgressBar mHeaderProgress;
		private final TextView mHeaderText;
		private final TextView mSubHeaderText;

		public LoadingLayout(Context context) {
			super(context);
			LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical, this);
			mHeaderImage = (ImageView) findViewById(R.id.pull_to_refresh_image);
			mHeaderProgress = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
			mHeaderText = (TextView) findViewById(R.id.pull_to_refresh_text);
			mSubHeaderText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
			reset();
		}

		/**
		 * Shows the time of the last refresh below the state text; a blank label hides the line.
		 */
		public void setLastUpdatedLabel(CharSequence label) {
			if (label == null || label.length() == 0) {
				mSubHeaderText.setVisibility(View.GONE);
			} else {
				mSubHeaderText.setText(label);
				mSubHeaderText.setVisibility(View.VISIBLE);
			}
		}

		void reset() {
			mHeaderText.setText(GenericUtility.getString("Pull to refresh..."));
			mHeaderImage.setVisibility(View.VISIBLE);
			mHeaderImage.setRotation(0);
			mHeaderProgress.setVisibility(View.GONE);
		}

		void pullToRefresh() {
			mHeaderText.setText(GenericUtility.getString("Pull to refresh..."));
			mHeaderImage.setRotation(0);
		}

		void releaseToRefresh() {
			mHeaderText.setText(GenericUtility.getString("Release to refresh..."));
			mHeaderImage.setRotation(180);
		}

		void refreshing() {
			mHeaderText.setText(GenericUtility.getString("Loading..."));
			mHeaderImage.setVisibility(View.GONE);
			mHeaderProgress.setVisibility(View.VISIBLE);
		}
	}
}
