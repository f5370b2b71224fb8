/*
 * Home screen activity: it shows today's date, the city from AMap location updates, the logged-in
 * family member's name, a summary of test counts (total, normal, abnormal) and a bottom tab bar
 * whose tabs open other screens or web pages. Counts reach the labels in two ways. In initView,
 * handler message 2 fills them from the cached LoginData, and CheckUrl fetches fresh counts over
 * HTTP, keeps them in mCounttBean and posts message 1 to show them. An EventBus subscription
 * repeats the fetch when an XZCG message arrives; onCreate registers it, and onDestroy undoes it
 * along with the location client. onCreate also starts an app update check and, when a login is
 * stored, registers it with the helpdesk ChatClient.
 */
package me.zcy.smartcamera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.chat.ChatClient;
import com.vector.update_app.UpdateAppBean;
import com.vector.update_app.UpdateAppManager;
import com.vector.update_app.UpdateCallback;
import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.zcy.smartcamera.R;
import me.zcy.smartcamera.baen.CounttBean;
import me.zcy.smartcamera.baen.Family;
import me.zcy.smartcamera.baen.LoginData;
import me.zcy.smartcamera.baen.RootBean;
import me.zcy.smartcamera.baen.VerBean;
import me.zcy.smartcamera.http.HttpRequest;
import me.zcy.smartcamera.http.OkGoUpdateHttpUtil;
import me.zcy.smartcamera.tools.LOCUtils;
import me.zcy.smartcamera.tools.MessageEvent;
import me.zcy.smartcamera.tools.MessageType;
import me.zcy.smartcamera.tools.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.interfaces.OnBottomDragListener;
import zuo.biao.library.interfaces.OnHttpResponseListener;
import zuo.biao.library.manager.SystemBarTintManager;
import zuo.biao.library.util.SettingUtil;

/**
 * 首页
 * 
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener ,OnBottomDragListener{
	private static final String TAG = "IndexActivity";
	/**去选择系统图片
	 */
	private static final int REQUEST_TO_SELECT_PICTURE = 20;
	/**去裁剪图片
	 */
	private static final int REQUEST_TO_CUT_PICTURE = 21;
	/**跳扫码界面
	 */
	public static final int REQUEST_TO_CAMERA_SCAN = 22;
	/**去修改
	 */
	private static final int REQUEST_TO_EDIT_TEXT_INFO = 23;
	/**去修改后台服务器地址
	 */
	private static final int REQUEST_TO_SERVER_SETTING = 24;
	/**演示底部弹窗
	 */
	private static final int REQUEST_TO_DEMO_BOTTOM_WINDOW = 25;
	/**演示使用可区分单选列表界面
	 */
	private static final int REQUEST_TO_TOP_MENU = 30;
	/**底部菜单
	 */
	private static final int REQUEST_TO_BOTTOM_MENU = 31;
	/**选择地址
	 */
	private static final int REQUEST_TO_PLACE_PICKER = 32;
	/**选择日期
	 */
	private static final int REQUEST_TO_DATE_PICKER = 33;
	/**选择时间
	 */
	private static final int REQUEST_TO_TIME_PICKER = 34;

    /**
     * Written by onClick: 3 before the health-circle page opens and 2 before the mall page opens.
     * Being static, it outlives this instance and can be read by any class.
     */
    public static int TABSELECT =0;

	@Override
	public Activity getActivity() {
		return this;
	}
	@BindView(R.id.smartcamera)
	LinearLayout smartcamera;

	@BindView(R.id.my_ll)
	LinearLayout my;
	@BindView(R.id.username_tv)
	TextView username_tv;
	@BindView(R.id.city)
	TextView city;
	@BindView(R.id.time_tv)
	TextView time_tv;
	@BindView(R.id.total_tv)
	TextView total_tv;
	@BindView(R.id.normal_tv)
	TextView normal_tv;
	@BindView(R.id.abnormal_tv)
	TextView abnormal_tv;

	@BindView(R.id.tabTextView1)
	TextView tabTextView1;
	@BindView(R.id.tabTextView2)
	TextView tabTextView2;
	@BindView(R.id.tabTextView3)
	TextView tabTextView3;
	@BindView(R.id.tabTextView4)
	TextView tabTextView4;
	@BindView(R.id.tabImageView1)
	ImageView tabImageView1;
	@BindView(R.id.tabImageView2)
	ImageView tabImageView2;
	@BindView(R.id.tabImageView3)
	ImageView tabImageView3;
	@BindView(R.id.tabImageView4)
	ImageView tabImageView4;
	@BindView(R.id.home_ll)
	LinearLayout home;
	@BindView(R.id.shangcheng_ll)
	LinearLayout shangcheng;
	@BindView(R.id.jiaocheng_ll)
    LinearLayout jiaocheng_ll;
	@BindView(R.id.jilu_ll)
	LinearLayout jilu_ll;
	@BindView(R.id.imageViewXiaoXi)
	ImageView imageViewXiaoXi;
	/**
	 * Assigned in CheckUrl's HTTP callback and read only by handler case 1. That message is posted
	 * after the assignment, so the handler sees the new value.
	 */
	private CounttBean mCounttBean;
	@BindView(R.id.call)
	LinearLayout call;

	//声明AMapLocationClient类对象
	private AMapLocationClient locationClient = null;
	//声明AMapLocationClientOption对象
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	//声明定位回调监听器
	AMapLocationListener locationListener = new AMapLocationListener() {
		// Called by locationClient for each location result while it runs.
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// A null result clears the city label instead of leaving the previous city on screen.
			if (null != loc) {
				String result = LOCUtils.getCityStr(loc);
				city.setText(result);
			} else {
				city.setText("");
			}
		}
	};



	/**
	 * Moves count updates onto the main thread: what 1 shows the server counts held in
	 * mCounttBean, and what 2 shows the counts cached in the stored LoginData. Built without a
	 * Looper argument, so it uses the looper of the thread that creates the activity field, which
	 * is the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					// Appending "" makes setText receive text; a bare int passed to setText would
					// be read as a resource id.
					total_tv.setText(mCounttBean.getTotal()+"");
					normal_tv.setText("正常："+mCounttBean.getNormal());
					abnormal_tv.setText("异常："+mCounttBean.getAbnormal());
					break;
				case 2:
					LoginData mLoginData = (LoginData)SpUtil.getObject(IndexActivity.this,"mLoginData");
					// With no saved LoginData the labels keep their current text.
					if (mLoginData == null) break;
					total_tv.setText(mLoginData.getTotal()+"");
					normal_tv.setText("正常："+mLoginData.getNormal());
					abnormal_tv.setText("异常："+mLoginData.getAbnormal());
			}
		};
	};

	
	
	/**获取instance
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, IndexActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The second argument is this activity as an OnBottomDragListener; its onDragBottom closes
		// the screen.
		setContentView(R.layout.index_layout, this);
		// Binding must come before initView, which writes to the bound views.
		ButterKnife.bind(this);
		// Registering before the first fetch lets any XZCG event posted while this screen exists
		// reach Event.
		EventBus.getDefault().register(this);
		initView();//必须调用
		initData();//必须调用
		initEvent();//必须调用
		// If a login was saved, its name and password are registered with the helpdesk ChatClient.
		// The callback ignores success, error and progress.
		LoginData mLoginData = (LoginData)SpUtil.getObject(this,"mLoginData");
		if (mLoginData!=null)
		{
			ChatClient.getInstance().register(mLoginData.getName(), mLoginData.getPass(), new com.hyphenate.helpdesk.callback.Callback() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(int code, String error) {
				}

				@Override
				public void onProgress(int progress, String status) {
				}
			});
		}

	}
	/**
	 * Runs on the main thread for each posted MessageEvent. Only XZCG triggers a refetch of
	 * counts, for the family member currently stored under mFamily.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MessageEvent messageEvent){
		if (messageEvent.getMessage().equals(MessageType.XZCG))
		{
			Family mFamily = (Family)SpUtil.getObject(this,"mFamily");
			CheckUrl(mFamily.getId());
		}

	}
	@Override
	public void initView() {
		// The date is formatted once when the view is built, so the label does not advance past
		// midnight while the activity stays alive.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());
		time_tv.setText(sdf.format(curDate));
		// initLocation must run first, because startLocation calls locationClient, which is null
		// until initLocation creates it.
		initLocation();
		startLocation();
		setTintColor();
		//登录的对象
		Family mFamily = (Family)SpUtil.getObject(this,"mFamily");
		username_tv.setText("用户： "+mFamily.getNickName());
		//获取个人信息汇总
		CheckUrl(mFamily.getId());
		// Message 2 shows the cached counts at once while CheckUrl's request is in flight. Message
		// 1 overwrites them when the response is handled.
		setTab(0);
		handler.sendEmptyMessage(2);
		// Set after ButterKnife.bind, so this listener replaces the @OnClick listener for this
		// view and opens the message list page.
		imageViewXiaoXi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toActivity(Web2ViewActivity.createIntent(IndexActivity.this, "消息列表", HttpRequest.URL_BASE + "/mobile/pushClient/pushMsgListt"));
			}
		});
	}
   private void  setTintColor() {
	   SystemBarTintManager tintManager = new SystemBarTintManager(this);
	   tintManager.setStatusBarTintEnabled(true);
	   tintManager.setStatusBarTintResource(R.drawable.shape_backgroud);
   }

	@Override
	public void initData() {
		// The only data step here is the update check in updateDiy.
		updateDiy();
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void onDragBottom(boolean rightToLeft) {
		finish();
	}
/**
 * Highlights tab t (0 home, 1 mall, 2 health circle, 3 my) with its selected icon and text_color,
 * and resets the other three tabs to unselected icons and text_bacg. Any other value of t changes
 * nothing.
 */
private void setTab(int t){
		if (t==0)
		{
			tabImageView1.setImageResource(R.mipmap.one_select);
			tabTextView1.setTextColor(getResources().getColor(R.color.text_color));
			tabImageView2.setImageResource(R.mipmap.two_un);
			tabTextView2.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView3.setImageResource(R.mipmap.three_un);
			tabTextView3.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView4.setImageResource(R.mipmap.four_un);
			tabTextView4.setTextColor(getResources().getColor(R.color.text_bacg));
		}else if (t==1)
		{
			tabImageView1.setImageResource(R.mipmap.one_un);
			tabTextView1.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView2.setImageResource(R.mipmap.two_select);
			tabTextView2.setTextColor(getResources().getColor(R.color.text_color));
			tabImageView3.setImageResource(R.mipmap.three_un);
			tabTextView3.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView4.setImageResource(R.mipmap.four_un);
			tabTextView4.setTextColor(getResources().getColor(R.color.text_bacg));
		}else if (t==2)
		{
			tabImageView1.setImageResource(R.mipmap.one_un);
			tabTextView1.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView2.setImageResource(R.mipmap.two_un);
			tabTextView2.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView3.setImageResource(R.mipmap.three_select);
			tabTextView3.setTextColor(getResources().getColor(R.color.text_color));
			tabImageView4.setImageResource(R.mipmap.four_un);
			tabTextView4.setTextColor(getResources().getColor(R.color.text_bacg));
		}else if (t==3)
		{
			tabImageView1.setImageResource(R.mipmap.one_un);
			tabTextView1.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView2.setImageResource(R.mipmap.two_un);
			tabTextView2.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView3.setImageResource(R.mipmap.three_un);
			tabTextView3.setTextColor(getResources().getColor(R.color.text_bacg));
			tabImageView4.setImageResource(R.mipmap.four_select);
			tabTextView4.setTextColor(getResources().getColor(R.color.text_color));
		}
}
/**
 * Returning from a page opened by a tab reselects home, because the tabs open separate activities
 * while this screen shows the home content.
 */
@Override
protected void onResume() {
	super.onResume();
	setTab(0);
}
	/**
	 * Each tab except home highlights itself and then opens another activity; onResume resets the
	 * highlight to home on return.
	 */
	@OnClick({ R.id.home_ll, R.id.shangcheng_ll,R.id.jiaocheng_ll,R.id.my_ll ,R.id.smartcamera,R.id.jilu_ll,R.id.imageViewXiaoXi,R.id.call})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.smartcamera:
				FamliyActivity.createIntent(this,MessageType.PAIZHAO);
				break;
			case R.id.my_ll:
				setTab(3);
				startActivity(SettingActivity.createIntent(this));
				break;
			case R.id.home_ll:
				setTab(0);

				break;
			case R.id.shangcheng_ll:
				setTab(2);
                TABSELECT=3;
				toActivity(JianKangWebViewActivitiy.createIntent(this, "健康圈", HttpRequest.URL_BASE+"/mobile/tutorial/list"));
				break;
            case R.id.jiaocheng_ll:
                setTab(1);
                TABSELECT=2;
                toActivity(Web2ViewActivity.createIntent(this, "商城", HttpRequest.URL_BASE+"/mobile/shop/shopindex"));
                break;
			case R.id.jilu_ll:
				// A static flag on X5WebViewActivity is set before the records page opens.
				X5WebViewActivity.isBluetooth=true;
				Family mFamily = (Family)SpUtil.getObject(this,"mFamily");
				System.out.println("1 "+HttpRequest.URL_BASE+"/mobile/detection/list?useId="+mFamily.getUserId());
				// The records URL filters by the stored family member's user id.
				toActivity(X5WebViewActivity.createIntent(this, "检验记录", HttpRequest.URL_BASE+"/mobile/detection/list?userId="+mFamily.getUserId()));
				break;
			case R.id.imageViewXiaoXi:
				break;
			case R.id.call:
				callPhone("4001234567");
				break;
			default:
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	public void callPhone(String phoneNum)
	{
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed and the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + phoneNum);
		intent.setData(data);
		startActivity(intent);

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The location client is released here. Unregistering is guarded by isRegistered, so
		// EventBus is only asked to unregister a subscriber it holds.
		destroyLocation();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

	}

	/**
	 * Requests the count summary for uid with request code 0. A null body shows a toast naming the
	 * current server address. Otherwise the envelope is parsed as RootBean, its data field is
	 * parsed as CounttBean, and message 1 passes the result to the handler.
	 */
	private void CheckUrl(String uid){
		HttpRequest.getCount(uid, 0, new OnHttpResponseListener() {
			@Override
			public void onHttpResponse(int requestCode, String resultJson, Exception e) {
				if (resultJson == null) {
					Toast.makeText(IndexActivity.this, "服务器异常-"+ SettingUtil.getCurrentServerAddress(), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Log.v("login",resultJson);
					JSONObject jsonObject = JSONObject.parseObject(resultJson);
					// Re-serialising the parsed object and parsing it again yields a typed
					// RootBean. Its getData text is then parsed a second time, so data must hold
					// JSON text for a CounttBean.
					RootBean mRootBean = JSONObject.parseObject(jsonObject.toJSONString(), RootBean.class);
					mCounttBean =JSONObject.parseObject(mRootBean.getData(), CounttBean.class);
					// The views are updated through the handler, because this callback is not
					// guaranteed to run on the main thread.
					handler.sendEmptyMessage(1);

				}
			}
		});
	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		//初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		//设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
		mOption.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
		mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
		mOption.setInterval(2000);//可选，设置定位间隔。默认为2秒
		mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
		mOption.setOnceLocation(false);//可选，设置是否单次定位。默认是false
		mOption.setOnceLocationLatest(false);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
		// Called on the class rather than on mOption, so the protocol setting is not stored in the
		// returned option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
		mOption.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
		mOption.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
		mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
		return mOption;
	}

	/**
	 * 开始定位
	 */
	private void startLocation(){
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	private void stopLocation(){
		// 停止定位
		locationClient.stopLocation();
	}

	/**
	 * 销毁定位
	 */
	private void destroyLocation(){
		// The null check turns a repeat call into a no-op, because both fields are cleared after
		// the client is destroyed.
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * The update manager fetches version/find with GET through OkGoUpdateHttpUtil and passes the
	 * body to parseJson. When the returned bean is marked for update, hasNewApp shows the
	 * library's dialog. Cancelling the dialog does nothing extra here.
	 */
	public void updateDiy() {
		new UpdateAppManager
				.Builder()
				//当前Activity
				.setActivity(this)
				//使用OkGo进行网络请求
				.setHttpManager(new OkGoUpdateHttpUtil())
				//更新地址
				.setUpdateUrl(HttpRequest.URL_BASE+"/mobile/version/find")
				//捕获异常
				.handleException(new ExceptionHandler() {
					@Override
					public void onException(Exception e) {
						// Update check failures are only printed, so the home screen carries on
						// without a prompt.
						e.printStackTrace();
					}
				})
				//设置post请求
				.setPost(false)
				//设置主题颜色
				.setThemeColor(0xff68acf1)
				//设置一些回调
				.setUpdateDialogFragmentListener(new IUpdateDialogFragmentListener() {
					@Override
					public void onUpdateNotifyDialogCancel(UpdateAppBean updateApp) {
					}
				})
				.build()
				//执行
				.checkNewApp(new UpdateCallback() {
					/**
					 * 解析服务器返回的版本信息，本地版本低于服务器版本时标记为需要更新
					 *
					 * @param json 服务器返回的json
					 * @return UpdateAppBean
					 */
					@Override
					protected UpdateAppBean parseJson(String json) {
						// The bean starts without setUpdate("Yes"). When the server version is not
						// higher, it is returned in that state.
						UpdateAppBean updateAppBean = new UpdateAppBean();
						JSONObject jsonObject = JSONObject.parseObject(json);
						Log.v("json","json");
						RootBean mRootBean = JSONObject.parseObject(jsonObject.toJSONString(), RootBean.class);
						VerBean mVerData=JSONObject.parseObject(mRootBean.getData(), VerBean.class);
						// versionCode arrives as a string and is compared as an int. Server "12"
						// with local 11 sets the update fields; server "11" or lower leaves them
						// unset. A non-numeric value throws NumberFormatException inside
						// parseJson.
						int  code =Integer.parseInt( mVerData.getVersionCode());
						if(getLocalVersion(IndexActivity.this)<code){
							Log.v("","解析成功");
							updateAppBean
									//（必须）是否更新Yes,No
									.setUpdate("Yes")
									//（必须）新版本号，
									.setNewVersion(mVerData.getVersionCode())
									//（必须）下载地址
									.setApkFileUrl("http://203.0.113.10:8080"+mVerData.getVersionUrl())
									//（必须）更新内容
									.setUpdateLog(mVerData.getVersionDesc())
									//是否强制更新，可以不设置
									.setConstraint(false);
							Log.v("","有新版本");
						}else {
							Log.v("","没有新版本");
						}
						return updateAppBean;
					}
					@Override
					protected void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
						// Shows the library's update dialog, which carries the version, log and
						// APK URL set in parseJson; setConstraint(false) marks the update as not
						// forced.
						updateAppManager.showDialogFragment();
					}
					@Override
					public void onBefore() {
					}
					@Override
					public void onAfter() {
					}
					@Override
					public void noNewApp(String error) {

					}
				});
	}
	/**
	 *  获取当前本地apk的版本
	 */
	public static int getLocalVersion(Context ctx) {
		// Stays 0 if the package lookup fails, so any positive server code then counts as newer.
		int localVersion = 0;
		try {
			PackageInfo packageInfo = ctx.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(ctx.getPackageName(), 0);
			localVersion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localVersion;
	}

}
