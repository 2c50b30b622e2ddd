/*
 * A vertical LinearLayout that wraps the ListView among its own XML children. It adds a header
 * text above the list that grows as the user pulls down at the top, and a footer row at the list's
 * end for load-more. onInterceptTouchEvent takes the gesture when the list is at its top and the
 * finger moves down past the slop, and onTouchEvent sizes the header and calls onRefresh when
 * released beyond the threshold. onScroll calls onLoadMore when the last row shows. mRefreshing
 * and mLoading block repeat calls until onRefreshComplete and onLoadMoreComplete clear them.
 */
package com.app.choumei.edog.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 包着布局里的ListView: 在顶部下拉刷新, 滑到底部加载更多
 */
public class PullDownListView extends LinearLayout implements
		AbsListView.OnScrollListener {
	public interface OnRefreshListioner {
		void onRefresh();

		void onLoadMore();
	}

	private OnRefreshListioner mListioner;
	private ListView mListView;
	private TextView mHeader, mFooter;
	/**
	 * 60 dp compared with half the finger's travel, so the finger must move more than 120 dp.
	 */
	private int mThreshold;// 下拉超过这个高度松开就刷新
	private int mSlop;
	private float mDownY;
	private boolean mRefreshing, mLoading;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Added at index 0 in the constructor, before inflation adds the XML children, so it
		// always sits above the list.
		mHeader = makeText("下拉刷新");
		// A height of zero hides the header without using GONE, so setHeight alone shows it during
		// a pull.
		mHeader.setHeight(0);
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mFooter = makeText("正在加载...");
		// Created here but attached in onFinishInflate, once the list exists.
		mFooter.setVisibility(GONE);
	}

	private TextView makeText(String text) {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff888888);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The last ListView child wins; the layout must contain one as a direct child, or
		// mListView stays null and the lines below throw.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				mListView = (ListView) getChildAt(i);
			}
		}
		LinearLayout footer = new LinearLayout(getContext());
		footer.addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT,
				mThreshold));
		// Added as not selectable, so tapping the footer row does nothing.
		mListView.addFooterView(footer, null, false);
		mListView.setOnScrollListener(this);
	}

	public void setRefreshListioner(OnRefreshListioner listioner) {
		mListioner = listioner;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setHeight(0);
	}

	public void onLoadMoreComplete() {
		mLoading = false;
		mFooter.setVisibility(GONE);
	}

	/** 列表在最顶上 */
	private boolean atTop() {
		// True when the first item is shown and its top is not above the list padding; an empty
		// list counts as being at the top.
		return mListView.getFirstVisiblePosition() == 0
				&& (mListView.getChildCount() == 0 || mListView.getChildAt(0)
						.getTop() >= mListView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// 在列表自己开始滚动之前拦截
			return !mRefreshing && ev.getY() - mDownY > mSlop && atTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false while refreshing drops the gesture, so a second pull cannot start
		// another refresh.
		if (mRefreshing) {
			return false;
		}
		// Half the finger's travel; for example, a 300 px pull gives a 150 px header, past a 120
		// px threshold at density 2.
		int dy = (int) (ev.getY() - mDownY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// An upward drag gives a negative dy and is clamped to 0.
			mHeader.setHeight(Math.max(dy, 0));
			mHeader.setText(dy > mThreshold ? "松开刷新" : "下拉刷新");
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// With no listener a release only collapses the header; after a refresh starts, the
			// header stays at threshold height until onRefreshComplete.
			if (dy > mThreshold && mListioner != null) {
				mRefreshing = true;
				mHeader.setHeight(mThreshold);
				mHeader.setText("正在刷新...");
				mListioner.onRefresh();
			} else {
				mHeader.setHeight(0);
			}
			break;
		}
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 列表超过一屏并且滑到最后一行时加载下一页
		if (!mLoading && !mRefreshing && mListioner != null
				&& totalItemCount > visibleItemCount
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mFooter.setVisibility(VISIBLE);
			mListioner.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
