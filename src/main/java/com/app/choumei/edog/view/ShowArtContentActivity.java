/*
 * Article viewer: the top bar title comes from the Top_Title extra and the headline from
 * Art_Title. The WebView loads Art_Url or, if that is absent, an article URL built from Art_Id.
 * Links tapped inside the page also open in this WebView, and Back closes the screen.
 */
package com.app.choumei.edog.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.choumei.edog.R;

public class ShowArtContentActivity extends Activity implements OnClickListener{
	ImageView topbar_BackIv;
	TextView common_topbar_titleTv;
	TextView titleTv;
	WebView mWebView;
	String art_id,art_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_art_content);
		setInitUp();
		addListener();
	}
	
	private void setInitUp(){
		topbar_BackIv = (ImageView)findViewById(R.id.topbar_BackIv);
		common_topbar_titleTv = (TextView)findViewById(R.id.common_topbar_titleTv);
		// A missing extra gives null, and the title falls back to the fixed news label.
		if(this.getIntent().getStringExtra("Top_Title") != null){
			common_topbar_titleTv.setText(this.getIntent().getStringExtra("Top_Title"));
		}
		else{
			common_topbar_titleTv.setText("汽车资讯");
		}
		
		mWebView = (WebView)findViewById(R.id.showArt_WebView);
		WebSettings setting = mWebView.getSettings();
		// Page text is drawn at the largest preset WebView size.
		setting.setTextSize(TextSize.LARGEST);
		
		titleTv = (TextView)findViewById(R.id.titleTv);
		if(this.getIntent().getStringExtra("Art_Title") != null){
			titleTv.setText(this.getIntent().getStringExtra("Art_Title"));
		}
		else{
			// With no headline the view is removed from the layout rather than left as empty
			// space.
			titleTv.setVisibility(View.GONE);
		}
	}
	
	private void addListener(){
		topbar_BackIv.setOnClickListener(this);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps navigation inside this WebView
				// instead of handing the link to another app.
				view.loadUrl(url);
				return true;
			}
		});
		String url = this.getIntent().getStringExtra("Art_Url");
		// The empty-string test is null-safe, so both a null and an empty URL fall through to the
		// Art_Id URL.
		if(!"".equals(url) && url != null){
			mWebView.loadUrl(url);
		}
		else{
			// Java string concatenation turns a missing Art_Id into the text "null" in the query.
			mWebView.loadUrl("http://articles.newsservice.example/Api/Edog/getArticleContent/?info_id=" + this.getIntent().getStringExtra("Art_Id"));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.topbar_BackIv:
				this.finish();
				break;
		}
	}
}
