/*
 * Lists news items, each with a thumbnail, a title and a formatted time. Each adapter owns one
 * ImageBmpCache, and getView asks it for the item's image at 75 by 56 dp converted to pixels,
 * using the "image/" folder under Constants.RootDir as the cache directory and the loading
 * drawable as the default. setData installs a new list and triggers the redraw itself.
 */
package com.app.choumei.edog.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.Constants;
import com.app.choumei.edog.common.ImageBmpCache;
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.entity.ZixunEntity;
import com.app.choumei.edog.util.Utils;

import java.util.ArrayList;

public class ZixunAdapter extends  BaseAdapter {
	ArrayList<ZixunEntity>  list;
	LayoutInflater  mInflater;
	Context        context;
	ImageBmpCache   mBmpCache;
	private String  imgCacheDir;
	private Drawable     defDrawable;
	public ZixunAdapter(Context context,ArrayList<ZixunEntity>  list)
	{
		this.context  = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
		// The cache, the default drawable and the cache directory are set up once per adapter and
		// shared by every row it binds.
		mBmpCache = new ImageBmpCache();
		defDrawable = context.getResources().getDrawable(R.drawable.image_loading1);
		imgCacheDir = Constants.RootDir + "image/";
	}
	
	public void setData(ArrayList<ZixunEntity>  list)
	{
		this.list = list;
		// No separate refresh is needed after this call, because it notifies the attached list
		// view.
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder  mViewHolder;
		if(convertView ==null)
		{
			mViewHolder =new ViewHolder();
			convertView = mInflater.inflate(R.layout.zixun_item, null);
			mViewHolder.zixunImageView = (MyImageView) convertView.findViewById(R.id.zixunIv);
			mViewHolder.titleTv = (TextView) convertView.findViewById(R.id.zixunTitleTv);
			mViewHolder.timeTv = (TextView) convertView.findViewById(R.id.zixunTimeTv);
			convertView.setTag(mViewHolder);
		}else
		{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		ZixunEntity mEntity = list.get(position);
		// The cache, not this adapter, fills the image view, so a reused row gets no separate
		// image reset here.
		mBmpCache.getBmpFromCache(mViewHolder.zixunImageView, mEntity.getZixunImgUrl(), Utils.dpToPx(context, 75), Utils.dpToPx(context, 56), 0, 0, imgCacheDir, defDrawable, false, null, false, true);
		
		mViewHolder.titleTv.setText(mEntity.getZixunTitle());
		mViewHolder.timeTv.setText(Utils.unix2DataString(mEntity.getTime()));
		return convertView;
	}
	
	class ViewHolder
	{
		MyImageView zixunImageView;
		TextView titleTv,timeTv;
	}

}
