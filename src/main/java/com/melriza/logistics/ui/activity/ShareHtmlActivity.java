/*
 * Shows a web page inside a WebView, with a title and an address taken from the launching intent,
 * and offers a share dialog from the toolbar. onCreate sets up the toolbar and builds the share
 * dialog with a grid of share icons, then calls setViewData, which reads the extras and passes the
 * address to setWebView. setWebView configures and loads the page only when a network is
 * available, and installs a client that shows a progress dialog during each page load. That dialog
 * is shared between the client and onDestroy. Pause, resume and destroy are forwarded to the
 * WebView.
 */
package com.melriza.logistics.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ranger.utils.RangerUtils;
import com.melriza.logistics.Constants;
import com.melriza.logistics.R;
import com.melriza.logistics.ui.widget.RangerShareDialog;

import retrofit2.Call;
import retrofit2.Response;

public class ShareHtmlActivity extends BaseApiActivity implements
		AdapterView.OnItemClickListener {

	private static final String TAG = "ShareHtmlActivity";

	private WebView mWebView;

	/**
	 * Assigned only when setWebView runs with a network available, so it stays null otherwise and
	 * onDestroy must check it.
	 */
	private MyWebViewClient mWebClient;

	RangerShareDialog mShareDialog;

	private static final int THUMB_SIZE = 150;

	@Override
	public void onCallApiSuccess(Call call, Response response) {

	}

	@Override
	public void onCallApiFailure(Call call, Throwable throwable) {

	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_common_html);
		setSlidrAttach();
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		// Assigned here because setViewData, called at the end of onCreate, writes the title into
		// this view.
		mTitleTextView = (TextView) findViewById(R.id.toolbar_title);
		mToolbar.setTitle("");
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationIcon(R.mipmap.ranger_actionbar_back);

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishAnimActivity();
			}
		});

		mWebView = (WebView) findViewById(R.id.web_view);
		// The dialog is built once per activity; its grid gets the adapter's cells, and taps on a
		// cell are sent to onItemClick.
		mShareDialog = new RangerShareDialog(this);
		FrameGridAdapter 	mFrameGridAdapter = new FrameGridAdapter();
		mShareDialog.getFrameGridView().setAdapter(mFrameGridAdapter);
		mShareDialog.getFrameGridView().setOnItemClickListener(this);
		// Runs last because it needs both mWebView and mTitleTextView to be found already.
		setViewData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != mWebView) {
			mWebView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != mWebView) {
			mWebView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// The progress dialog is dismissed before the activity is torn down, so its window does
		// not outlive the activity.
		if (null != mWebClient && null != mWebClient.progressDialog) {
			mWebClient.progressDialog.dismiss();
			mWebClient.progressDialog = null;
		}
		super.onDestroy();
		if (null != mWebView) {
			mWebView.destroy();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the item with id action opens the share dialog, and only when it is not already
		// showing, so repeated taps show it once.
		if (item.getItemId() == R.id.action) {
			if (null != mShareDialog) {
				if (!mShareDialog.isShowing()) {
					mShareDialog.show();
				}
			}
		}
		return super.onOptionsItemSelected(item);
	}

	String bannerName;
	String bannerHtml;
	String bannerRemark;
	TextView mTitleTextView;

	private void setViewData() {
		// Without an intent, the title and the WebView are left untouched.
		if (getIntent() == null) {
			return;
		}

		// Each extra is null when the intent does not carry it.
		bannerName = getIntent().getStringExtra("banner_name");
		bannerHtml = getIntent().getStringExtra("banner_html");
		bannerRemark = getIntent().getStringExtra("banner_remark");

		mTitleTextView.setText(bannerName);

		setWebView(bannerHtml);
	}

	@SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
	private void setWebView(String bannerHtml) {
		// When offline, only the toast appears, the WebView stays blank and mWebClient stays null.
		if (RangerUtils.isNetworkAvailable(this)) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Wide viewport together with overview mode fits the page's width to the screen; zoom
			// is enabled on top of that.
			mWebView.getSettings().setUseWideViewPort(true);
			mWebView.getSettings().setLoadWithOverviewMode(true);
			mWebView.getSettings().setLoadsImagesAutomatically(true);
			mWebView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.getSettings().setSupportZoom(true);
			mWebView.getSettings().setRenderPriority(
					WebSettings.RenderPriority.HIGH);

			// The client methods are called directly before it is attached. progressDialog is
			// still null here, so each onPageFinished call skips the dismiss step and only runs
			// its script. shouldOverrideUrlLoading calls view.loadUrl(bannerHtml), which starts
			// the actual load.
			mWebClient = new MyWebViewClient();
			mWebClient.onPageFinished(mWebView, bannerHtml);
			mWebClient.shouldOverrideUrlLoading(mWebView, bannerHtml);
			mWebClient.onPageFinished(mWebView, bannerHtml);

			// The client is attached in the same pass as the load started above, so the page's
			// start and finish callbacks reach this client.
			mWebView.setWebViewClient(mWebClient);
			MyChromeWebViewClient myWebClient = new MyChromeWebViewClient();
			mWebView.setWebChromeClient(myWebClient);
		} else {
			Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}


	/**
	 * Each override only delegates to WebChromeClient, so the default alert, timeout and progress
	 * behaviour applies.
	 */
	private class MyChromeWebViewClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			return super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsTimeout() {
			return super.onJsTimeout();
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	private class MyWebViewClient extends WebViewClient {

		/**
		 * Null while no load is shown. It is created in onPageStarted and cleared in
		 * onPageFinished and onDestroy. The null check there means a second start, such as a
		 * redirect, does not stack another dialog.
		 */
		ProgressDialog 		progressDialog;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (progressDialog == null) {
				// 显示进度条对话框
				progressDialog = new ProgressDialog(ShareHtmlActivity.this);
				progressDialog.setMessage("Please wait...");
				progressDialog.show();
				// Touch input is blocked until onPageFinished re-enables the view.
				mWebView.setEnabled(false);// 加载网页时禁用WebView
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// The dialog is cleared only if it is still showing. A dialog that is non-null but
			// hidden stays non-null, so onPageStarted will not create a new one.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
				mWebView.setEnabled(true);
			}
			// Runs after every finished page. It hands the page's html inner markup, wrapped in
			// head tags, to window.local_obj.showSource.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every followed link is loaded into this same WebView.
			view.loadUrl(url);

			return false;

		}

	}

	/**
	 * Appends the current time in milliseconds to type. For example, "img" gives "img" followed by
	 * the millisecond digits, and null gives the digits alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * The number of cells comes from SHARE_CLASSIFY_ICON. getView also indexes
	 * SHARE_CLASSIFY_ICON_NAMES at the same position, so the names array must be at least as long
	 * as the icon array.
	 */
	private class FrameGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return Constants.SHARE_CLASSIFY_ICON.length;
		}

		@Override
		public Object getItem(int position) {
			return Constants.SHARE_CLASSIFY_ICON_NAMES.length;
		}

		@Override
		public long getItemId(int position) {
			// The id is the position itself.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			ViewHolder holder;
			// A new cell is inflated and its views are looked up once, then cached in the tag. A
			// recycled cell reuses that holder and only gets new icon and text.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ShareHtmlActivity.this,
						R.layout.share_gridview_item, null);
				holder.mImageView = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				holder.mNameTextView = (TextView) convertView
						.findViewById(R.id.tv_title);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mImageView.setImageResource(Constants.SHARE_CLASSIFY_ICON[position]);
			holder.mNameTextView.setText(getResources().getString(
					Constants.SHARE_CLASSIFY_ICON_NAMES[position]));
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView mImageView;
		TextView mNameTextView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
