/*
 * Shows a web page in a stack of WebViews layered inside a FrameLayout, with a bottom tab bar that
 * leads to other screens. onCreate reads a title and URL from the intent. A blank URL closes the
 * screen at once; otherwise it runs initView, initWeb, initData and initEvent in that order. A
 * tapped link to a URL not yet in urlList opens a new WebView layer on top. Back removes the top
 * layer and leaves the screen only when one layer remains. wvWebView always refers to the top
 * layer, and urlList grows and shrinks along with the stack.
 */
package me.zcy.smartcamera.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.http.HttpRequest;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.ui.EditTextInfoWindow;
import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

/**
 * Swipes along the bottom edge arrive through OnBottomDragListener. Taps on the title and on
 * imageView1 arrive through OnClickListener.
 */
public class JianKangWebViewActivitiy extends BaseActivity implements OnBottomDragListener, View.OnClickListener {
	public static final String TAG = "JianKangWebViewActivitiy";

	/**启动这个Activity的Intent
	 * @param url
	 * @param title
	 */
	public static Intent createIntent(Context context, String title, String url) {
		// onCreate reads both extras back; an empty URL makes the new screen close at once.
		return new Intent(context, JianKangWebViewActivitiy.class)
				.putExtra(INTENT_TITLE, title)
				.putExtra(INTENT_URL, url);
	}


	public static final String INTENT_URL = "INTENT_URL";
	public static final String INTENT_RETURN = "INTENT_RETURN";

	//传入参数
	private String url;
    /**
     * Shown in the title bar until the loaded page reports its own title.
     */
    private String mTitle;

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jian_kang_web_view_activity, this);
		// Must follow setContentView so that the annotated views exist when they are bound.
		ButterKnife.bind(this);
		url = StringUtil.getCorrectUrl(getIntent().getStringExtra(INTENT_URL));
		mTitle=getIntent().getStringExtra(INTENT_TITLE);
		// Closes with both animation fields set to the empty animation. initWeb never runs on this
		// path, so wvWebView stays null, which onDestroy checks for.
		if (StringUtil.isNotEmpty(url, true) == false) {
			Log.e(TAG, "initData  StringUtil.isNotEmpty(url, true) == false >> finish(); return;");
			exitAnim = R.anim.null_anim;
			enterAnim = R.anim.null_anim;
			finish();
		} else {
			// The order matters: initView finds pbWebView and imageView1, which the page callbacks
			// use, and initWeb creates wvWebView, which initData and initEvent use.
			initView();
			initWeb(url);
			initData();
			initEvent();
		}
	}

	/**
	 * Each call creates a new WebView, adds it as the last child of contentPanel so it is drawn
	 * above the earlier ones, and makes it the top layer in wvWebView. Older layers stay in the
	 * panel underneath. This runs once from onCreate and again for each newly followed link.
	 */
	private void initWeb(String url) {
		wvWebView = new WebView(JianKangWebViewActivitiy.this);
		WebSettings webSettings = wvWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);// 设置与Js交互的权限
		webSettings.setAllowFileAccess(true); // 设置允许访问文件数据
		webSettings.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSettings.setSupportZoom(true); // 支持缩放
		webSettings.setLoadWithOverviewMode(true);
		
		contentPanel.addView(wvWebView);
		// MATCH_PARENT lets the new layer fully cover the layers below it.
		FrameLayout.LayoutParams para = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		wvWebView.setLayoutParams(para);
		
		// The new WebView has no clients yet. initData attaches them for the first layer, and
		// shouldOverrideUrlLoading attaches them for later layers, right after this call.
		wvWebView.loadUrl(url);
	}

	/**
	 * Always the top layer; backFinsh switches it to the next layer down.
	 */
	private WebView wvWebView;
	private ProgressBar pbWebView;
	@BindView(R.id.framelayout_main)
	FrameLayout contentPanel;
	@BindView(R.id.my_ll)
	LinearLayout my;
	@BindView(R.id.home_ll)
	LinearLayout home;
	@BindView(R.id.imageViewTwo)
	ImageView imageViewTwo;
	@BindView(R.id.imageViewThree)
	ImageView imageViewThree;
	@BindView(R.id.textViewTwo)
	TextView textViewTwo;
	@BindView(R.id.textViewThree)
	TextView textViewThree;
	@BindView(R.id.jiaocheng_ll)
	LinearLayout jiaocheng_ll;
	@BindView(R.id.shangcheng_ll)
	LinearLayout shangcheng;
	/**
	 * Not bound by ButterKnife; initView finds it by id.
	 */
	ImageButton imageView1;

	@Override
	public void initView() {
		autoSetTitle();
		// TABSELECT is shared, static tab state that other screens set before opening this one. A
		// value of 2 highlights tab two and 3 highlights tab three; any other value leaves both
		// tabs as the layout draws them.
		if (IndexActivity.TABSELECT == 2) {
			imageViewTwo.setImageResource(R.mipmap.two_select);
			textViewTwo.setTextColor(getResources().getColor(R.color.text_color));
			imageViewThree.setImageResource(R.mipmap.three_un);
			textViewThree.setTextColor(getResources().getColor(R.color.text_bacg));
		}else if (IndexActivity.TABSELECT == 3) {
			imageViewTwo.setImageResource(R.mipmap.two_un);
			textViewTwo.setTextColor(getResources().getColor(R.color.text_bacg));
			imageViewThree.setImageResource(R.mipmap.three_select);
			textViewThree.setTextColor(getResources().getColor(R.color.text_color));
		}
		pbWebView = (ProgressBar) findView(R.id.pbWebView);
		imageView1 = (ImageButton) findView(R.id.imageView1);
	}

	@Override
	protected void onRestart() {
		Log.v("","2222");
		super.onRestart();
	}
	/**初始化数据
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" }) @Override
	public void initData() {
		// Only the initial title; onReceivedTitle and onPageFinished later replace it with the
		// page's own title.
		tvBaseTitle.setText(mTitle);
		//底部菜单
		my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens settings and closes this screen, so back from settings skips it.
				startActivity(SettingActivity.createIntent(JianKangWebViewActivitiy.this));
				finish();
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Just closes this screen, returning to whatever screen opened it.
				finish();
			}
		});
		jiaocheng_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sets the shared tab index before starting the next screen, whose initView reads
				// it, then closes this screen.
				IndexActivity.TABSELECT = 2;
				toActivity(Web2ViewActivity.createIntent(JianKangWebViewActivitiy.this,"商城", HttpRequest.URL_BASE+"/mobile/shop/shopindex"));
				finish();
			}
		});
		shangcheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IndexActivity.TABSELECT = 3;
				// Starts a fresh copy of this activity with tab three selected and a new URL, then
				// closes the current copy.
				toActivity(JianKangWebViewActivitiy.createIntent(JianKangWebViewActivitiy.this,"健康圈", HttpRequest.URL_BASE+"/mobile/tutorial/list"));
				finish();
			}
		});


		wvWebView.requestFocus();
		
		// Kept in a final local so the WebViewClient below can attach the same instance to each
		// new layer.
		final WebChromeClient chromeClient = new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvBaseTitle.setText(view.getTitle());
            }
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pbWebView.setProgress(newProgress);
			}
		};
		wvWebView.setWebChromeClient(chromeClient);

		wvWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// A URL not in urlList opens a new layer and returns true, so the current
						// layer stays on its page. For example, from page A a tap on link B gives
						// urlList [B] and two layers. If B is already listed, the default handling
						// runs and the current layer navigates to it instead.
						boolean isOverrid = false;
						if(!urlList.contains(url)){
							initWeb(url);
							// Here "this" is the anonymous WebViewClient, so each new layer gets
							// the same client and chrome client as the first.
							wvWebView.setWebViewClient(this);
							wvWebView.setWebChromeClient(chromeClient);
							urlList.add(url);
							isOverrid = true;
						}else{
							isOverrid = super.shouldOverrideUrlLoading(view, url);
						}

						return isOverrid;
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						// Shown from page start until onPageFinished hides it. onProgressChanged
						// fills it in the meantime.
						pbWebView.setVisibility(View.VISIBLE);
					}
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						tvBaseTitle.setText(view.getTitle());
						pbWebView.setVisibility(View.GONE);
						// canGoBack reflects only the top layer's own history, not the layers
						// stacked underneath.
						if (wvWebView.canGoBack() == true) {
							imageView1.setVisibility(View.VISIBLE);
						} else {
							imageView1.setVisibility(View.INVISIBLE);
						}
					}
        });
	}


	/**
	 * Holds the URLs that opened layers, in stack order; the last entry belongs to the top layer.
	 * The start URL is never added, so the list always has one entry fewer than contentPanel has
	 * children.
	 */
	private List<String> urlList = new ArrayList<String>();
	private int childCount = 0;
	/**初始化事件
	 */
	@Override
	public void initEvent() {
		// Called last, after initView has found imageView1 and initData has created the page
		// callbacks.
		tvBaseTitle.setOnClickListener(this);
		imageView1.setOnClickListener(this);
	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		// A right-to-left swipe moves forward in the top layer's own history; a swipe the other
		// way acts like the back key and may remove a layer.
		if (rightToLeft) {
			if (wvWebView.canGoForward() == true) {
				wvWebView.goForward();
			}
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onReturnClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tvBaseTitle){
			// Opens a text editor prefilled with the current title and the top layer's URL. The
			// edited value comes back in onActivityResult under REQUEST_TO_EDIT_TEXT_WINDOW.
			toActivity(EditTextInfoWindow.createIntent(context, 204
					, StringUtil.getTrimedString(tvBaseTitle),wvWebView.getUrl())
					, REQUEST_TO_EDIT_TEXT_WINDOW,false);
		}else if(v.getId() == R.id.imageView1){
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
        // Back removes a WebView layer before it would ever leave the screen.
        backFinsh();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only the top layer is paused and resumed; the covered layers are not.
		wvWebView.onPause();
	}
	
	@Override
	protected void onResume() {
		wvWebView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// This is null when onCreate finished on a blank URL. In that case initWeb never ran, and
		// finishing inside onCreate goes straight to onDestroy without onPause or onResume.
		// Every stacked layer is destroyed, the top one (wvWebView) included.
		if (wvWebView != null) {
			for (int i = contentPanel.getChildCount() - 1; i >= 0; i--) {
				((WebView) contentPanel.getChildAt(i)).destroy();
			}
			wvWebView = null;
		}
		super.onDestroy();
	}

    /**
     * Example: with three layers, childCount is 3. The code removes the child at index 2, destroys
     * it through wvWebView, which still points to it, then makes index 1 the top layer and drops
     * the last urlList entry. With one layer, the normal back handling closes the screen.
     */
    private void backFinsh() {
        childCount = contentPanel.getChildCount();
        if (childCount > 1) {
            contentPanel.removeViewAt(childCount - 1);
            // This must run before wvWebView is reassigned, because wvWebView is the only
            // reference to the removed view.
            wvWebView.destroy();
            wvWebView = (WebView) contentPanel.getChildAt(childCount - 2);
            urlList.remove(urlList.size() - 1);
        } else {
        	super.onBackPressed();
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result that carries data is used. The edited URL then loads in the
		// current top layer rather than in a new one.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case REQUEST_TO_EDIT_TEXT_WINDOW:
				if(data != null){
					wvWebView.loadUrl(StringUtil.getCorrectUrl(data.getStringExtra("RESULT_VALUE")));
				}
				break;
			}
		}
	}

	/**
	 * 跳转到编辑输入框界面
	 */
	protected static final int REQUEST_TO_EDIT_TEXT_WINDOW = 1;
}
