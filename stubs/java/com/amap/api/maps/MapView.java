// Stand-in for the AMap SDK's map view: a flat area that says 地图 and holds one AMap.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final AMap mMap = new AMap();
	private final Paint mPaint = new Paint();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(48);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public AMap getMap() { return mMap; }
	/**
	 * These do nothing here; the SDK's MapView needs these calls to create, run and save its map.
	 */
	public void onCreate(Bundle savedInstanceState) {}
	public void onResume() {}
	public void onPause() {}
	public void onSaveInstanceState(Bundle outState) {}
	// 地图销毁时关闭定位层（调用 deactivate）
	public void onDestroy() { mMap.setMyLocationEnabled(false); }

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFE8E4D8);
		canvas.drawText("地图", getWidth() / 2f, getHeight() / 2f, mPaint);
	}
}
