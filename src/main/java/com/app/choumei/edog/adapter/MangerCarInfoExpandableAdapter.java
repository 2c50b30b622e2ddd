/*
 * Supplies an ExpandableListView with a fixed two-level list: letter headings come from one array
 * and, under each, brand names come from the row of a second array at the same index. The list
 * asks for counts, items and ids, then calls getGroupView and getChildView. Both go through
 * getTextView, which reuses a recycled row or builds a padded one, and they differ only in left
 * indent and the group's grey background. The data never changes at runtime, so positional ids can
 * be reported as stable.
 */
package com.app.choumei.edog.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.app.choumei.edog.util.Utils;

/**
 * 汽车品牌列表: 按首字母分组, 子项为品牌名
 */
public class MangerCarInfoExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Index i here pairs with row i of brands, so both arrays must keep the same length (12) and
	 * order.
	 */
	private String[] letters = { "A", "B", "C", "D", "F", "J", "L", "M", "Q",
			"R", "S", "X" };
	/**
	 * getChildrenCount returns a row's length; for example, group 1 ("B") has 6 children.
	 */
	private String[][] brands = { { "奥迪", "阿斯顿·马丁" },
			{ "宝马", "奔驰", "本田", "别克", "比亚迪", "标致" }, { "长安", "长城" },
			{ "大众", "东风" }, { "丰田", "福特", "法拉利" }, { "吉利", "江淮", "Jeep" },
			{ "雷克萨斯", "路虎", "铃木" }, { "马自达", "MINI" }, { "奇瑞", "起亚" },
			{ "日产", "荣威" }, { "斯柯达", "三菱", "斯巴鲁" }, { "现代", "雪佛兰", "雪铁龙" } };

	@Override
	public int getGroupCount() {
		return letters.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return brands[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return letters[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return brands[groupPosition][childPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids repeat across groups (child 0 of every group is id 0), so they are unique only
	 * within their group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Groups are indented 40 dp and children 56 dp, which sets brand names further right than
		// their letter.
		TextView tv = getTextView(convertView, parent, 40);
		tv.setBackgroundColor(0xffdddddd);
		tv.setText(letters[groupPosition]);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = getTextView(convertView, parent, 56);
		tv.setText(brands[groupPosition][childPosition]);
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 行: 复用或新建, 左边距dp
	 */
	private TextView getTextView(View convertView, ViewGroup parent, int left) {
		// Every row this adapter returns is a TextView made below, so the cast of a recycled view
		// holds; padding, text size and colour are set only when a new view is made, and reused
		// views keep theirs.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(parent.getContext());
			int pad = Utils.dpToPx(parent.getContext(), 10);
			tv.setPadding(Utils.dpToPx(parent.getContext(), left), pad, pad, pad);
			tv.setTextSize(16);
			tv.setTextColor(0xff333333);
		}
		return tv;
	}
}
