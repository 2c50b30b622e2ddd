/*
 * An ImageView that remembers the last bitmap or drawable it was given so they can be released
 * later, and falls back to the loading placeholder when given null or when drawing throws.
 * ImageBmpCache drives it through setMyBitmap, setMyDrawable and recycleBitmap.
 */
package com.app.choumei.edog.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.app.choumei.edog.R;

/**
 * 自定义的ImageView
 */
@SuppressWarnings("unused")
public class MyImageView extends ImageView {
	public MyImageView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public MyImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public MyImageView(Context context) {
		super(context);
	}

	/**
	 * Only setMyBitmap sets this field, so plain setImageBitmap calls are not tracked.
	 */
	public Bitmap bitmap;
	public Drawable imgDrawable;

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception e) {
			// Any exception while drawing swaps in the placeholder, and the next draw uses it.
			this.setMyDrawable(this.getContext().getResources()
					.getDrawable(R.drawable.image_loading1));
			return;
		}
	}

	public void setMyBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.bitmap = bitmap;// 最新的图
			this.setImageBitmap(bitmap);
		} else {
			// Null shows the placeholder and leaves the stored bitmap field unchanged.
			this.setImageDrawable(this.getContext().getResources()
					.getDrawable(R.drawable.image_loading1));
		}
	}

	public void recycleBitmap() {
		if (this.bitmap != null && !bitmap.isRecycled()) {
			// The view drops the bitmap before it is recycled, so it never draws the freed pixels.
			this.setImageBitmap(null);
			this.bitmap.recycle();
			this.bitmap = null;
		}
		this.recycleDrawable();
		System.gc();
	}

	public void recycleDrawable() {
		if (this.imgDrawable != null) {
			this.imgDrawable.setCallback(null);
			this.setImageDrawable(null);
			this.imgDrawable = null;
		}
	}

	public void setMyDrawable(Drawable drawable) {
		if (drawable == null) {
			// The placeholder is not stored in imgDrawable, so recycleDrawable leaves it in place.
			this.setImageDrawable(this.getContext().getResources()
					.getDrawable(R.drawable.image_loading1));
		} else {
			this.imgDrawable = drawable;
			this.setImageDrawable(drawable);
		}
	}

}
