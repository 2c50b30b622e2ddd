/*
 * Shows a grid of category logos, one ImageView per CarFriendEntity, with Picasso fetching each
 * logo into its cell. getView inflates a cell only when no recycled view is passed in, keeps the
 * ImageView in a ViewHolder stored as the view's tag, and binds the logo URL of the entity at that
 * position. The list is read on every call, so the grid reflects whichever list setDatas last
 * installed.
 */
package com.app.choumei.edog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.entity.CarFriendEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarHelperGridAdapter extends BaseAdapter {

	List<CarFriendEntity> lists;
	LayoutInflater mInflater;
	Context mContext;

	public CarHelperGridAdapter(Context mc, List<CarFriendEntity> list) {
		this.mInflater = LayoutInflater.from(mc);
		this.lists = list;
		mContext = mc;
	}

	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the grid redraws only
	 * once that is called.
	 */
	public void setDatas(List<CarFriendEntity> list) {
		this.lists = list;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return lists.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return lists.get(arg0).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.carfriend_gridview_item,
					null);
			mHolder = new ViewHolder();
			mHolder.holderIv = (ImageView) convertView
					.findViewById(R.id.carfriend_gridviewIv);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry leaves the cell as it was inflated or last bound.
		if(lists.get(position) != null){
			String url = lists.get(position).getCate_logo();
			// Empty URLs and the literal text "null" load nothing, and a recycled cell drops the
			// image it showed before.
			if(url != null && !"".equals(url) && !"null".equals(url)){
				// Any exception thrown while building or starting the load is printed, and the
				// cell keeps whatever it showed before.
				try {
					Picasso.with(mContext).load(lists.get(position).getCate_logo())
							.placeholder(R.drawable.iamge_loading2)
							.into(mHolder.holderIv);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Picasso.with(mContext).cancelRequest(mHolder.holderIv);
				mHolder.holderIv.setImageDrawable(null);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView holderIv;
	}

}
