/*
 * Shows an ad page whose title comes from the ad_title extra and whose WebView loads the address
 * from the ad_url extra, with links handled inside that WebView.
 */
package com.cyvadex.jinai.activity.recommend;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

/**
 * 广告/活动页：标题为广告名，内容为广告链接的网页
 */
public class AdActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_layout);
		setTitle(getIntent().getStringExtra("ad_title"));
		setLeftIvVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webview);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("ad_url"));
	}
}
