/*
 * Opens the report page whose address arrives in the "url" extra, inside a WebView with
 * JavaScript, zoom and cache-first loading. Link clicks are intercepted. Links containing the
 * local freeForm prefix are split into query parameters and sent to CFListActivity with request
 * code 10, and all other links load in the same view. Leaving the page takes two back presses
 * within five seconds.
 */
package wa.android.nc631.query.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import wa.android.common.activity.BaseActivity;
import wa.android.module.nc631.yh.R;
import wa.android.nc631.commonform.activity.CFListActivity;

public class QueryWebViewActivity extends BaseActivity{
	private WebView aWebView;
	private String url = "";
	private Long exitTime = 0L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent i = getIntent();
		// Both branches read the same extra. The intent must carry "type", because an absent extra
		// comes back null from getStringExtra and equals would then throw.
		if(i.getStringExtra("type").equals("MF_MANAGERRF")){
			url = i.getStringExtra("url");
		}else{
			url = i.getStringExtra("url");
		}
		
		initView();
		initData();
	}
	
	private void initData(){
		aWebView.loadUrl(url);
	}
	
	private void initView(){
		
		setContentView(R.layout.activity_queryhtml);
		
		aWebView	= (WebView)findViewById(R.id.actionWebView);
		WebSettings webSettings = aWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);//设置支持js脚本
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setSupportZoom(true);//设置webview支持缩放 
		webSettings.setBuiltInZoomControls(true);//设置webview显示内置缩放控件
		// A cached copy is used whenever one exists, even if stale, and the network is used only
		// when nothing is cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //设置缓存
		webSettings.setDefaultTextEncodingName("gb2312"); 

		aWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) { 
				String visitid = "";
				String workid = "";
				String nodename = "";
				String workname = "";
				String functioncode = "";
				String winid = "";
				String pkdoc = "";
				if(url.contains("http://127.0.0.1/freeForm?")){
					
					// Example: "...?visitid=12&nodename=a" gives ["visitid=12", "nodename=a"].
					// Each pair goes to the first key its text contains, in the order checked
					// below. Values are not URL-decoded, and keys that never appear stay "".
					String[] param = url.split("\\?")[1].split("&");
					for(String parmStr : param){
						if(parmStr.contains("visitid")){
							visitid = parmStr.replace("visitid=", "");
						}else if(parmStr.contains("workitemid")){
							workid = parmStr.replace("workitemid=", "");
						}else if(parmStr.contains("nodename")){
							nodename = parmStr.replace("nodename=", "");
						}else if(parmStr.contains("workname")){
							workname = parmStr.replace("workname=", "");
						}else if(parmStr.contains("functioncode")){
							functioncode = parmStr.replace("functioncode=", "");
						}else if(parmStr.contains("winid")){
							winid = parmStr.replace("winid=", "");
						}else if(parmStr.contains("pkdoc")){
							pkdoc = parmStr.replace("pkdoc=", "");
						}
					}
					
					Intent intent = new Intent();
					intent.putExtra("nodename", nodename);
					intent.putExtra("workname", workname);
					intent.putExtra("visitid", visitid);
					intent.putExtra("workitemid", workid);
					intent.putExtra("functioncode", functioncode);
					intent.putExtra("pkdoc", pkdoc);
					intent.putExtra("winid", winid);
					intent.setClass(QueryWebViewActivity.this, CFListActivity.class);
					startActivityForResult(intent, 10);
					
					return true;
				}else{
					// Returning true after loading keeps navigation inside this view, so no
					// outside browser is opened.
					view.loadUrl(url); 
					return true;
				}
			} 
			
			@Override
			public  void  onPageStarted(WebView view, String url, Bitmap favicon)  {   

		    }
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// exitTime starts at 0, so the first press always shows the toast and records the time. A
		// second press within 5000 ms, say at 3000 ms, finishes the activity. A press at 6000 ms
		// only shows the toast again and resets the clock.
		if((System.currentTimeMillis()-exitTime) > 5000){
			toastMsg("再次点击退出此页面");
			exitTime = System.currentTimeMillis();
		}else{
			this.finish();
		}
	}
}
