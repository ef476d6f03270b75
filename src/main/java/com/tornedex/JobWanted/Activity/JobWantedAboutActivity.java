/*
 * Shows an about page in a WebView, loading the URL stored under "url" in the "ks" preferences
 * with JavaScript and zoom enabled. The back image finishes the activity.
 */
package com.tornedex.JobWanted.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornedex.Activity.BaseActivity;
import com.tornedex.Activity.MyApplication;
import com.tornedex.Activity.R;

 /**
 * 关于
 *
 */
public class JobWantedAboutActivity extends BaseActivity {


	private WebView webview;
	private TextView login_btn;
	@Override
	protected Context getContext() {
		return JobWantedAboutActivity.this;
	}
	private String activityName ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_jobwanted_about);

		sharePre = getSharedPreferences("ks", Context.MODE_PRIVATE);
		// If no URL is stored, the empty string default is what gets passed to loadUrl below.
		String url = sharePre.getString("url","");


		System.out.println("关于 :"+url);
		// back_img and sharePre are not declared here, so they are inherited from BaseActivity.
		back_img = (ImageView)findViewById(R.id.jobwanted_about_back);
		back_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	
		 webview = (WebView) findViewById(R.id.jobwanted_about_webview);  
		  
		 webview.getSettings().setJavaScriptEnabled(true);  
		 
		  webview.getSettings().setSupportZoom(true);
		 
		  webview.loadUrl(url);  
		  
	}
	/**
	 * Loads every requested URL in the same view and returns true to mark the navigation as
	 * handled.
	 */
	private class HelloWebViewClient extends WebViewClient {  
		  @Override  
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {  
		   view.loadUrl(url);  
		   return true; 
		  }  
		 }  
}
