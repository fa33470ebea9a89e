// Stand-in for PullToRefreshListView (com.markupartist.android.widget): a ListView with a refresh
// header row at position 0; tapping the header, or pulling the list down past it while at the top,
// calls onRefresh(), which tells the OnRefreshListener.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final String TAP_LABEL = "Tap to refresh...";
	private static final String RELEASE_LABEL = "Release to refresh...";
	private static final String LOADING_LABEL = "Loading...";

	private OnRefreshListener onRefreshListener;
	private TextView header;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(pad, pad, pad, pad);
		header.setText(TAP_LABEL);
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/** Starts a refresh: shows the loading label and tells the listener. */
	public void onRefresh() {
		if (refreshing)
			return;
		refreshing = true;
		header.setText(LOADING_LABEL);
		if (onRefreshListener != null)
			onRefreshListener.onRefresh();
	}

	/** Ends the refresh: the header shows its tap label again. */
	public void onRefreshComplete() {
		refreshing = false;
		header.setText(TAP_LABEL);
	}

	public int getHeaderHeight() {
		return header.getMeasuredHeight();
	}

	/** True while the header row is laid out in the visible part of the list, above the given bottom. */
	public boolean isHeaderShown(int bottom) {
		return getFirstVisiblePosition() == 0 && header.getParent() == this
				&& header.getBottom() > 0 && header.getTop() < bottom;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!refreshing && downY >= 0)
				header.setText(pulledFarEnough(ev) ? RELEASE_LABEL : TAP_LABEL);
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing && downY >= 0 && pulledFarEnough(ev))
				onRefresh();
			else if (!refreshing)
				header.setText(TAP_LABEL);
			downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!refreshing)
				header.setText(TAP_LABEL);
			downY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean pulledFarEnough(MotionEvent ev) {
		return getFirstVisiblePosition() == 0 && ev.getY() - downY > Math.max(getHeaderHeight(), 1);
	}
}
