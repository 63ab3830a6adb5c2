/*
 * Shows a payment page whose HTML arrives in the Intent extra "EPay_HTML5", loaded into a WebView
 * with JavaScript enabled; links clicked inside the page open in the same WebView.
 */
package com.brasato.account_smjxjy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brasato.account_smjxjy.R;

/**
 * 网络缴费显示页面
 */
public class EPayWebActivity  extends Activity{
	private TextView tv_back;
	private WebView web;
	private String htmls;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_epayweb);
		htmls = getIntent().getStringExtra("EPay_HTML5");
		tv_back = (TextView)findViewById(R.id.epayweb_top_back);
		tv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				finish();//关闭当前页面
			}
		});
		//显示网络缴费页面
		web = (WebView)findViewById(R.id.EPayWeb_web);
		WebSettings webSettings = web.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");//设置网页编码格式
		webSettings.setJavaScriptEnabled(true);//启用javascript
		web.setWebViewClient(new webViewClient());//设置WebViewClient
		// The page is given as data with no base URL rather than fetched; if the extra is absent,
		// htmls is null.
		web.loadDataWithBaseURL(null, htmls, "text/html", "utf-8", null);//加载网页
	}
	private class webViewClient extends WebViewClient 
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// Loading the URL here and returning true keeps navigation inside this WebView instead
			// of passing it to another app.
			view.loadUrl(url);
			return true;
		}
	}
}
