/*
 * Opens a screen that loads the help page from the server address that BaseAction builds into a
 * WebView.
 */
package com.cyvadex.jinai.activity.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvadex.core.common.BaseAction;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

/**
 * 帮助：显示服务器上的帮助页面
 */
public class HelpActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
		setTitle("帮助");
		setLeftIvVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webView);
		// With a WebViewClient set, any links the user follows stay inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(BaseAction.getURL(BaseAction.help));
	}
}
