/*
 * Lists nearby places, each with a count and an icon whose drawable depends on how large that
 * count is. Each row's views are cached in a ViewHolder kept as its tag. getView reads the
 * WeiZhangEntity at the position, picks one of three drawables from its result count, decodes it
 * through ImageUtils into the row's MyImageView, and writes the count and the address as text.
 */
package com.app.choumei.edog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.entity.WeiZhangEntity;
import com.app.choumei.edog.util.ImageUtils;

import java.util.ArrayList;

public class WeiZhangAdapter extends BaseAdapter {
	ArrayList<WeiZhangEntity> list;
	LayoutInflater  mInflater;
	Context  context;
	public WeiZhangAdapter(Context context,ArrayList<WeiZhangEntity> lists)
	{
		this.list = lists;
		this.context  = context;
		mInflater =LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return list.get(arg0).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ; 
		if(convertView ==null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.weizhang_nearby_item, null);
			holder.ocurTypeIv = (MyImageView) convertView.findViewById(R.id.ocurTypeIv);
			holder.weizhang_placeTv =(TextView) convertView.findViewById(R.id.weizhang_placeTv);
			holder.weizhang_countTv =(TextView) convertView.findViewById(R.id.weizhang_countTv);
			convertView.setTag(holder);
		}else
		{
			holder =(ViewHolder) convertView.getTag();
			// A reused row calls recycleBitmap on its image view before a new bitmap is set into
			// it.
			holder.ocurTypeIv.recycleBitmap();
		}
		WeiZhangEntity  mEntity =list.get(position);
		int count = mEntity.getResultCount();
		// Counts up to 30 get low_ocur, 31 through 50 get middle_ocur, and anything above 50 gets
		// high_ocur; for example, 42 fails the first test and passes the second, giving
		// middle_ocur.
		if(count<=30)
		{
			holder.ocurTypeIv.setMyBitmap(ImageUtils.getImageBmpByRes(R.drawable.low_ocur, 1, context.getResources()));
		}else if(count>30 && count<=50)
		{
			holder.ocurTypeIv.setMyBitmap(ImageUtils.getImageBmpByRes(R.drawable.middle_ocur, 1, context.getResources()));
		}else
		{
			holder.ocurTypeIv.setMyBitmap(ImageUtils.getImageBmpByRes(R.drawable.high_ocur, 1, context.getResources()));
		}
		// Appending "" turns the int into its decimal text.
		holder.weizhang_countTv.setText(mEntity.getResultCount()+"");
		holder.weizhang_placeTv.setText(mEntity.getResultAddress());
		return convertView;
	}
	
	class ViewHolder
	{
		MyImageView ocurTypeIv;
		TextView weizhang_placeTv,weizhang_countTv;
	}

}
