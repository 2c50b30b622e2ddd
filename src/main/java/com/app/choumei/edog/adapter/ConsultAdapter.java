/*
 * Lists articles, each with a title, a memo shortened to 17 characters and a picture that Picasso
 * loads into a MyImageView. The row layout is picked once, when the row is inflated, from the
 * orientation held in EdogApplication.screenOrientation, so a recycled row keeps the layout it was
 * built with. The views found on first inflate sit in a ViewHolder kept as the row's tag.
 */
package com.app.choumei.edog.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.common.MyImageView;
import com.app.choumei.edog.entity.ArticleEntity;
import com.app.choumei.edog.view.EdogApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ConsultAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	Context mContext;
	ArrayList<ArticleEntity> mListDatas;
	
	
	public ConsultAdapter(Context context, ArrayList<ArticleEntity> listData) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mListDatas = listData;
	}

	@Override
	public int getCount() {
		return mListDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mListDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mListDatas.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if(convertView == null){
			mHolder = new ViewHolder();
			if(EdogApplication.screenOrientation == Configuration.ORIENTATION_PORTRAIT){
				convertView = mInflater.inflate(R.layout.port_slider_consult_listview_item, null);
			}else{
				convertView = mInflater.inflate(R.layout.land_slider_consult_listview_item, null);
			}
			
			mHolder.titleTv = (TextView)  convertView.findViewById(R.id.consult_title);
			mHolder.consultDesc = (TextView)  convertView.findViewById(R.id.consult_desc);
			mHolder.consultIv = (MyImageView) convertView.findViewById(R.id.consult_imageview);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
			// A reused row calls recycleBitmap and setMyBitmap(null) on its image view before the
			// new article is bound; if that article has no picture URL, no load is started after
			// this reset.
			mHolder.consultIv.recycleBitmap();
			mHolder.consultIv.setMyBitmap(null);
		}
		
		mHolder.titleTv.setText(mListDatas.get(position).getInfo_name());
		
		// Memos longer than 17 characters are cut to their first 17 plus "...": a 20-character
		// memo shows characters 0 to 16 followed by "...", while one of exactly 17 is shown whole.
		if (mListDatas.get(position).getInfo_memo().length()>17) {
			mHolder.consultDesc.setText(mListDatas.get(position).getInfo_memo().substring(0, 17)+"...");
		}
		else 
		{
			mHolder.consultDesc.setText(mListDatas.get(position).getInfo_memo());
		}
		
		if(mListDatas.get(position).getInfo_picUrl() != null && !"".equals(mListDatas.get(position).getInfo_picUrl())){
			Picasso.with(mContext)
			.load(mListDatas.get(position).getInfo_picUrl())
			.placeholder(R.drawable.image_loading1)
			.into(mHolder.consultIv);
		}

		return convertView;
	}
	
	/**
	 * Swaps the list without notifying, so the list view redraws only after notifyDataSetChanged
	 * is called.
	 */
	public void setData(ArrayList<ArticleEntity> lists){
		this.mListDatas = lists;
	}
	
	
	class ViewHolder {
		TextView   titleTv,consultDesc;
		MyImageView   consultIv;
	}
	
	
}
