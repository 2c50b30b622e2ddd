/*
 * Sets up a news screen that ZixunBaseFragmentActivity otherwise builds: onCreate drops the title
 * bar and fills the inherited title and titleMap before super.onCreate, so both are set when the
 * base onCreate runs.
 */
package com.app.choumei.edog.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.choumei.edog.R;
import com.app.choumei.edog.base.ZixunBaseFragmentActivity;

public class QicheZixunActivity extends ZixunBaseFragmentActivity {
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	ListView listView;
	ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		title=getString(R.string.top_qichezixun);
		titleMap.put("1", "汽车咨询");
		super.onCreate(savedInstanceState);
	}

}
