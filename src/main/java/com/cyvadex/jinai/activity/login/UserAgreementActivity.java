/*
 * Shows the server's user agreement page in a WebView, with a back icon.
 */
package com.cyvadex.jinai.activity.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvadex.core.common.BaseAction;
import com.cyvadex.jinai.R;
import com.cyvadex.jinai.activity.BaseActivity;

/**
 * 用户协议：显示服务器上的服务条款页面
 */
public class UserAgreementActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useragreement_layout);
		setTitle("用户协议");
		setLeftIvVisibility(View.VISIBLE);

		webView = (WebView) findViewById(R.id.webView);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(BaseAction.getURL(BaseAction.user_agreement));
	}
}
