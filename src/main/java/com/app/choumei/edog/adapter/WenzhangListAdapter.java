/*
 * Shows each ArticleEntity of a list as one padded TextView carrying the article's info name. The
 * list is held by reference and setData only swaps it, so the ListView redraws after
 * notifyDataSetChanged is called.
 */
package com.app.choumei.edog.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.edog.entity.ArticleEntity;
import com.app.choumei.edog.util.Utils;

import java.util.ArrayList;

/**
 * 文章列表: 每行显示文章标题
 */
public class WenzhangListAdapter extends BaseAdapter {
	ArrayList<ArticleEntity> list;
	Context context;

	public WenzhangListAdapter(Context context, ArrayList<ArticleEntity> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(ArrayList<ArticleEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null; the constructor and setData store whatever is passed.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are all plain TextViews made below, so a recycled convertView can be cast and only
		// its text changes per position.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			int pad = Utils.dpToPx(context, 16);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(16);
			tv.setTextColor(0xff333333);
		}
		tv.setText(list.get(position).getInfo_name());
		return tv;
	}
}
