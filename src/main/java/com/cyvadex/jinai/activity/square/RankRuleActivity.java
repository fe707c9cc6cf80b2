/*
 * Opens a screen that loads the ranking-rules page from the server address that BaseAction builds
 * into a WebView.
 */
package com.cyvadex.jinai.activity.square;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvadex.core.common.BaseAction;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

/**
 * 排行榜规则说明：显示服务器上的排行规则页面
 */
public class RankRuleActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		setTitle("排行规则");
		setLeftIvVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webView);
		// Setting a WebViewClient keeps any links that are followed inside this WebView, so they
		// do not go to an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(BaseAction.getURL(BaseAction.rankRule));
	}
}
