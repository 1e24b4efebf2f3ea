/*
 * Main screen of the app, holding three tab pages in a pager that follows a bottom radio group.
 * When it starts, it asks the server about app updates and requests location permission. It also
 * begins periodic location fixes and registers a broadcast receiver for pushed messages and a
 * network-state callback. The first complete fix fills a shared location model and is matched
 * against cities cached in the local database, and each match is checked with the server. A
 * confirmed city is saved in shared preferences, and an event is posted when it changed. EventBus
 * events switch pages or force a re-login prompt, and onDestroy undoes the registrations made in
 * initViewsAndEvents.
 */
package com.galretix.ehome.activity.home;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.PermissionUtils;
import com.ehome.baselibrary.baseui.ActivityCollections;
import com.ehome.baselibrary.baseui.BaseActivity;
import com.ehome.baselibrary.netstatus.NetChangeCallBack;
import com.ehome.baselibrary.netstatus.NetStatusReceiver;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.NetUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.utils.permission.PermissionListener;
import com.ehome.baselibrary.utils.permission.PermissionManager;
import com.ehome.baselibrary.view.NoScrollViewPager;
import com.ehome.baselibrary.view.dialog.BaseAnimatorSet;
import com.ehome.baselibrary.view.dialog.BounceTopEnter;
import com.ehome.baselibrary.view.dialog.NormalDialog;
import com.ehome.baselibrary.view.dialog.OnBtnClickL;
import com.ehome.baselibrary.view.dialog.SlideBottomExit;
import com.galretix.ehome.EHomeApplication;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.base.EHomeBaseActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.event.EmptyListEvent;
import com.galretix.ehome.event.LocationRefreshEvent;
import com.galretix.ehome.event.MyRefreshEvent;
import com.galretix.ehome.event.NewMessageEvent;
import com.galretix.ehome.event.PaySuccessEvent;
import com.galretix.ehome.event.ReLoginWithTokenEvent;
import com.galretix.ehome.fragment.home.MyFragment;
import com.galretix.ehome.fragment.home.NewHomeFragment;
import com.galretix.ehome.fragment.home.NewOrderFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.EHomeLocationModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.NewCityModel;
import com.galretix.ehome.model.ShareModel;
import com.galretix.ehome.model.UpdateBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.view.CancelOrderDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.UpdateDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HomeActivity extends EHomeBaseActivity implements NetChangeCallBack, CustomAdapt {

	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	/**
	 * MessageReceiver reacts only to broadcasts with exactly this action, and
	 * registerMessageReceiver filters on it too.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.galretix.ehome.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Static flag set to true in onResume and false in onPause, so code elsewhere can read whether
	 * this activity is in front.
	 */
	public static boolean isForeground = false;
	@ViewInject(R.id.bottom_tab)
	RadioGroup bottom_tab;

	@ViewInject(R.id.vp_main)
	NoScrollViewPager vp_main;

	private HomeVpAdapter adapter;
	private ArrayList<Fragment> fragList = new ArrayList<>();
	/**
	 * Entry i is the radio button for page i of fragList, so both lists must keep the same order
	 * and length.
	 */
	private int[] radioIdList = {R.id.rad_home, R.id.rad_order, R.id.rad_my};

	private BaseAnimatorSet mBasIn;
	private BaseAnimatorSet mBasOut;

	//定位
	private static final int REQUEST_LOCATION = 0;
	/**
	 * Created by initBaiduLocClient only after permission is granted, or directly below Android M,
	 * so it may still be null in onDestroy.
	 */
	private LocationClient mLocationClient = null;
	private MyLocationListener mMyLocationListener = null;

	/**
	 * Besides the toast, this flag marks that the one location fix has been taken;
	 * setLocationModel checks and sets it.
	 */
	private boolean isLocationToastShown = false;//是否提示过定位
	private EHomeLocationModel eHomeLocationModel = null;//定位信息model
	//update ver
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		// Consumes only the first BACK key event, so the update dialog cannot be closed with the
		// back key; repeated events and other keys fall through to default handling.
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};
	/**
	 * Created only when the version check reports an upgrade, and dismissed in onDestroy if
	 * present.
	 */
	private UpdateDialog mUpdateDialog = null;

	private NoticeDialog noticeDialog;

	/**
	 * Holds the database lookup started in setLocationModel; onDestroy disposes it so its
	 * main-thread callback no longer runs once the activity is destroyed.
	 */
	private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
	/**
	 * Set only on Android M and above; onRequestPermissionsResult hands it the location permission
	 * result.
	 */
	private PermissionManager mHelper;
	private NoticeDialog mDialogPermission;
	private CancelOrderDialog mDialogGotoSettings;
	/**
	 * title, des, url and shareImgUrl are filled by share() from the server response and read
	 * later by shareBoardlistener; they stay null until a share response has been parsed.
	 */
	private String title;
	private String des;
	private String url;
	private String shareImgUrl;

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_home;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {

	}

	@Override
	protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
		return null;
	}

	@Override
	protected boolean isCustomPendingTransition() {
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected boolean isBindEventBus() {
		return true;
	}

	/**
	 * Sends the installed versionName, the device type and the app key to the VersionRenew
	 * service. On result type 1 it parses the data as UpdateBean and shows the update dialog if an
	 * Android upgrade is flagged. Any other result type toasts the server message, a null model
	 * toasts a failure text, and a network error is only logged. The outer catch covers
	 * getPackageInfo failing.
	 */
	private void checkVersion() {
		try {
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("currentVersion", getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName);
			hashMap.put("AppDeviceType", "Android");
			hashMap.put("appKey", "ehomeapp");
			RequestUtils.makeRequestParamsNew(hashMap, "VersionRenew", new NetDataBackListener() {
				@Override
				public void successData(final RequestBackModel model) {

					if (model != null) {
						if (model.getResultType() == 1) {
							try {
								LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + model.getDatas());
								{
									GsonBuilder gsonb = new GsonBuilder();
									// The converter is registered for String.class, so every
									// String field of UpdateBean is read through it.
									gsonb.registerTypeAdapter(String.class, new StringConverter());
									Gson gson = gsonb.create();

									final UpdateBean updateBean = gson.fromJson(model.getDatas(), UpdateBean.class);

									if (updateBean != null) {
										if (updateBean.isAndroid_Upgraded()) {
											mUpdateDialog = new UpdateDialog(HomeActivity.this);
											// Uses keyListener, so the back key does not close the
											// dialog.
											mUpdateDialog.setOnKeyListener(keyListener);
											mUpdateDialog.setOnConfirmClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													Intent intent = new Intent();
													intent.setAction(Intent.ACTION_VIEW);
													// The URL is read from the captured updateBean when
													// the button is pressed and opened with a generic
													// VIEW intent.
													Uri content_url = Uri.parse(updateBean.getAndroid_UpdateUrl());
													intent.setData(content_url);
													startActivity(intent);
												}
											});
											mUpdateDialog.show();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {

							showToast(model.getMessage());
						}
					} else {

						showToast("请求失败");
					}
				}

				@Override
				public void errorData(VolleyError e) {

					LogUtils.e(TAG_LOG, "error:" + e.getMessage());
				}
			});
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the location request code is forwarded; the helper then calls the onGranted,
		// onDenied or onShowRationale listener set up in initViewsAndEvents.
		if (requestCode == REQUEST_LOCATION) {
			mHelper.onPermissionResult(permissions, grantResults);
		}
	}

	/**
	 * 初始化定位
	 */
	private void initBaiduLocClient() {
		// Reached from onGranted, or directly below Android M. The client gets the application
		// context rather than the activity.
		mLocationClient = new LocationClient(this.getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		//注册监听函数
		mLocationClient.registerLocationListener(mMyLocationListener);
		// With the 2000 ms scan span, fixes keep arriving every two seconds until setLocationModel
		// stops the client after the first complete one.
		LocationClientOption locationOption = new LocationClientOption();
		//详细地址信息
		locationOption.setAddrType("all");
		//可选，打开GPS模式
		locationOption.setOpenGps(true);
		//百度经纬度坐标系
		locationOption.setCoorType("bd09ll");
		//每2秒定位一次
		locationOption.setScanSpan(2000);
		//通过LocationClientOption设置LocationClient相关参数
		mLocationClient.setLocOption(locationOption);
		//启动百度定位
		mLocationClient.start();
	}

	@Override
	public void onNetConnected(NetUtils.NetType networkType) {

	}

	/**
	 * Both network callbacks arrive through the NetStatusReceiver registration made in
	 * initViewsAndEvents and removed in onDestroy; only a disconnect is reported to the user.
	 */
	@Override
	public void onNetDisConnected() {

		showToast("网络中断");

	}

	/**
	 * Pages come from fragList in order. Adding or removing a tab needs the same change in
	 * radioIdList.
	 */
	class HomeVpAdapter extends FragmentPagerAdapter {
		public HomeVpAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager asks only for positions below getCount, so with three fragments the
			// position is 0, 1 or 2.
			return fragList.get(position);
		}

		@Override
		public int getCount() {
			return fragList.size();
		}
	}

	@Override
	protected void initViewsAndEvents() {

		// Setup order matters: pages and listeners come first, then location, the message
		// receiver, the version check and network callbacks.
		UmengUpdateAgent.update(this);
		mBasIn = new BounceTopEnter();
		mBasOut = new SlideBottomExit();
		// Crash reports are tagged with the logged-in user's phone from the login singleton.
		CrashReport.setUserId(LoginUserBean.getInstance().getPhone());

		// The add order fixes the page indices: 0 home, 1 order, 2 my. radioIdList and the
		// EmptyListEvent and PaySuccessEvent handlers rely on these indices.
		fragList.add(new NewHomeFragment());
		fragList.add(new NewOrderFragment());
		fragList.add(new MyFragment());
		adapter = new HomeVpAdapter(getSupportFragmentManager());
		vp_main.setAdapter(adapter);
		// A limit of 4 is above the three pages, so once created, all three fragments are kept
		// instead of being rebuilt when the user leaves a tab.
		vp_main.setOffscreenPageLimit(4);
		vp_main.setCurrentItem(0, false);
		vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The page index is used to look up radioIdList, so fragList and radioIdList must
				// stay in the same order.
				RadioButton tabBtn = (RadioButton) findViewById(radioIdList[position]);
				tabBtn.setChecked(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		bottom_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Finds the page index of the checked button. For example, checking rad_order
				// gives i = 1, which shows page 1 and also opens LoginActivity when nobody is
				// logged in; the page still switches. Checking rad_my posts MyRefreshEvent for
				// subscribers to refresh.
				for (int i = 0; i < radioIdList.length; i++) {
					int id = radioIdList[i];
					if (id == checkedId) {
						vp_main.setCurrentItem(i, false);
						if (R.id.rad_my == checkedId){
							EventBus.getDefault().post(new MyRefreshEvent());
						}else if (R.id.rad_order == checkedId){
							if (!LoginUserBean.getInstance().isLogin()) {
								go(LoginActivity.class);
							}
						}

					}
				}
			}
		});

		// Must exist before any location callback, because setLocationModel writes straight into
		// it.
		eHomeLocationModel = new EHomeLocationModel();
		//申请权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Runtime permission is only requested on M and above. The first dialog is shown as a
			// rationale, and the second appears after a denial and opens this app's system
			// settings page.
			mDialogPermission = new NoticeDialog(this);
			mDialogPermission.setDesc("打开定位功能？");

			mDialogGotoSettings = new CancelOrderDialog(this);
			mDialogGotoSettings.setDesc("地址权限未打开,去\"设置\"打开？");

			mDialogGotoSettings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PermissionUtils.launchAppDetailsSettings();
				}
			});
			// Requests fine location under REQUEST_LOCATION. The answer returns through
			// onRequestPermissionsResult, and only onGranted starts the location client.
			mHelper = PermissionManager.with(this).addRequestCode(REQUEST_LOCATION).permissions(Manifest.permission.ACCESS_FINE_LOCATION)
					.setPermissionsListener(new PermissionListener() {
						@Override
						public void onGranted() {
							initBaiduLocClient();
						}

						@Override
						public void onDenied() {
							if (mDialogGotoSettings != null)
								mDialogGotoSettings.show();
						}

						@Override
						public void onShowRationale(String[] permission) {
							if (mDialogPermission != null)
								mDialogPermission.show();
						}
					}).request();
		} else {
			initBaiduLocClient();
		}

		// Paired with the unregisterReceiver call in onDestroy.
		registerMessageReceiver();
		checkVersion();

		NetStatusReceiver.registerNetworkStateReceiver(this);
		NetStatusReceiver.registerNetChangeCallBack(this);

	}

	/**
	 * Forwards a fix only when address, city and province are all non-null; partial fixes are
	 * ignored and scanning continues.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				if (location.getAddrStr() != null && location.getCity() != null && location.getProvince() != null) {
					HomeActivity.this.setLocationModel(location);
				}
			}
		}
	}

	/**
	 * Only the first complete fix is used. It fills the shared location model, stops the client
	 * and sets isLocationToastShown, so later callbacks from the 2-second scan do nothing. Because the
	 * method is synchronized, two callers cannot both pass the isLocationToastShown check.
	 */
	private synchronized void setLocationModel(BDLocation location) {
		try {
			if (!isLocationToastShown) {
				eHomeLocationModel.setLatitude(location.getLatitude());
				eHomeLocationModel.setLongtitude(location.getLongitude());
				eHomeLocationModel.setCity(location.getCity());
				eHomeLocationModel.setProvince(location.getProvince());
				eHomeLocationModel.setDistrict(location.getDistrict());
				eHomeLocationModel.setAddress(location.getAddrStr());
				eHomeLocationModel.setStreet(location.getStreet());
				eHomeLocationModel.setOk(true);

				// Stopping the client and setting the flag inside the synchronized method means a
				// callback already waiting on the lock sees the flag and does nothing.
				mLocationClient.stop();
				isLocationToastShown = true;

				// Publishes the filled model on the application object for other screens to read.
				EHomeApplication.getInstance().seteHomeLocationModel(eHomeLocationModel);

				// The toast shows the city followed by the district when there is one; for
				// example, city "A" and district "B" give "AB", and a null district gives just
				// "A".
				StringBuilder sBuilder = new StringBuilder();
				sBuilder.append(location.getCity());
				if (location.getDistrict() != null) {
					sBuilder.append(location.getDistrict());
				}
				showToast("您的位置:" + sBuilder.toString());

				final String cityName = location.getCity();
				// The emitted 1 is ignored. It only starts a chain that runs the database query on
				// an io thread and delivers the list on the main thread.
				mCompositeDisposable.add(Observable.just(1)
						.map(new Function<Integer, List<NewCityModel.OpenCityListBean.CityModelListBean>>() {
							@Override
							public List<NewCityModel.OpenCityListBean.CityModelListBean> apply(@NonNull Integer integer) throws Exception {
								List<NewCityModel.OpenCityListBean.CityModelListBean> list = new ArrayList<>();
								List<NewCityModel.OpenCityListBean.CityModelListBean> cityModelListBeen =
										EHomeApplication.db.selector(NewCityModel.OpenCityListBean.CityModelListBean.class).findAll();
								// A null or empty query result yields an empty list, and accept
								// then does nothing.
								if (null != cityModelListBeen && !cityModelListBeen.isEmpty())
									list.addAll(cityModelListBeen);
								return list;
							}
						})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Consumer<List<NewCityModel.OpenCityListBean.CityModelListBean>>() {
							@Override
							public void accept(@NonNull List<NewCityModel.OpenCityListBean.CityModelListBean> cityModelListBeen) throws Exception {
								if (!cityModelListBeen.isEmpty()) {
									//判断定位位置是否开通
									for (int i = 0; i < cityModelListBeen.size(); i++) {
										// A city matches when either name contains the other or
										// they are equal; for example, a located city "XY" matches
										// a cached region "X". Every match triggers its own
										// validation request, so several matches send several
										// requests.
										if (cityName.contains(cityModelListBeen.get(i).getRegionName())
												|| cityModelListBeen.get(i).getRegionName().contains(cityName)
												|| TextUtils.equals(cityName, cityModelListBeen.get(i).getRegionName())) {
											validateCityIsOpen(cityModelListBeen.get(i));
										}
									}
								}
							}
						}, new Consumer<Throwable>() {
							// Errors from the lookup are ignored, so a failed query simply leaves
							// the city unchanged.
							@Override
							public void accept(@NonNull Throwable throwable) throws Exception {

							}
						}));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Asks ValidateCityIsOpenService about the region id. On result type 1 with data exactly
	 * "true", it stores the region id under both RegionId_key and PartnerId_key and the name under
	 * city_key. It posts LocationRefreshEvent only if the stored name or id changed. Type 1 with
	 * any other data does nothing, and other result types toast the message and open the city
	 * picker.
	 */
	private void validateCityIsOpen(final NewCityModel.OpenCityListBean.CityModelListBean cityModelListBean) {
		if (cityModelListBean == null)
			return;
		HashMap<String, Object> hashMap = new HashMap<>();
		hashMap.put("RegionId", cityModelListBean.getRegionId());
		RequestUtils.makeRequestParamsNew(hashMap, "ValidateCityIsOpenService", new NetDataBackListener() {
			@Override
			public void successData(final RequestBackModel model) {
				if (null != model) {
					LogUtils.e(TAG_LOG, "successData==>" + model.getDatas());
					if (model.getResultType() == 1) {
						if (TextUtils.equals(model.getDatas(), "true")) {
							// The old values are read before the puts below overwrite them, so the
							// change check compares previous and new city.
							String city = (String) SPUtils.get(getApplicationContext(), "city_key", "");
							String regionId = (String) SPUtils.get(getApplicationContext(), "RegionId_key", "");
							SPUtils.put(getApplicationContext(), "RegionId_key", cityModelListBean.getRegionId());
							SPUtils.put(getApplicationContext(), "city_key", cityModelListBean.getRegionName());
							SPUtils.put(getApplicationContext(), "PartnerId_key", cityModelListBean.getRegionId());
							if (!TextUtils.equals(city, cityModelListBean.getRegionName()) || !TextUtils.equals(regionId, cityModelListBean.getRegionId())) {
								EventBus.getDefault().post(new LocationRefreshEvent(cityModelListBean.getRegionName()));
							}
						}
					} else {
						showToast(model.getMessage() + "");
						go(NewCitySelectActivity.class);
					}
				}
			}

			@Override
			public void errorData(VolleyError e) {
				LogUtils.e(TAG_LOG, "error:" + e.getMessage());
			}
		});
	}

	/**
	 * Clicking the service icon fetches the service phone number, removes double quotes from the
	 * returned data and opens the dialer prefilled with it. ACTION_DIAL does not place the call.
	 * Failures are only logged.
	 */
	@Event(R.id.iv_kefu)
	private void goContactKeFu(View view) {
		//获取客服电话并拨号
		HashMap<String, Object> hashMap = new HashMap<>();
		RequestUtils.makeRequestParamsNew(hashMap, "GetCustomerServiceTelephone", new NetDataBackListener() {
			@Override
			public void successData(final RequestBackModel model) {
				if (null != model) {
					if (model.getResultType() == 1) {
						try {
							Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getDatas().replace("\"", "")));
							startActivity(phoneIntent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

			@Override
			public void errorData(VolleyError e) {
				LogUtils.e(TAG_LOG, "error:" + e.getMessage());
			}
		});
	}

	/**
	 * Shows page 0 (home). The size check requires all three pages to exist, and the same holds in
	 * the PaySuccessEvent handler.
	 */
	public void onEventMainThread(EmptyListEvent event) {
		if (fragList != null && fragList.size() > 2) {
			vp_main.setCurrentItem(0, false);
		}
	}

	/**
	 * After a payment, shows page 1, the order page.
	 */
	public void onEventMainThread(PaySuccessEvent event) {
		if (fragList != null && fragList.size() > 2) {
			vp_main.setCurrentItem(1, false);
		}
	}

	/**
	 * Acts only when the event carries a non-empty message. It opens HomeActivity, clears and
	 * saves the login state, then shows the message in a notice dialog. The dialog is created once
	 * and reused for later events; its button dismisses it and opens LoginActivity.
	 */
	public void onEventMainThread(ReLoginWithTokenEvent reLoginWithTokenEvent) {

		if (reLoginWithTokenEvent != null && !TextUtils.isEmpty(reLoginWithTokenEvent.getMsg())) {
			go(HomeActivity.class);
			LoginUserBean.getInstance().reset();
			LoginUserBean.getInstance().save();
			if (noticeDialog == null) {

				noticeDialog = new NoticeDialog(HomeActivity.this);
				noticeDialog.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						noticeDialog.dismiss();
						go(LoginActivity.class);
					}
				});

			}
			noticeDialog.setDesc(reLoginWithTokenEvent.getMsg());
			noticeDialog.show();
		}
	}

	@Override
	protected void onResume() {
		// The flag is updated before the superclass call here, and likewise in onPause.
		isForeground = true;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		// Disposing cancels a location-city lookup that is still running.
		if (mCompositeDisposable != null) {
			mCompositeDisposable.dispose();
			mCompositeDisposable.clear();
		}
		// Undoes registerMessageReceiver from initViewsAndEvents.
		unregisterReceiver(mMessageReceiver);

		if (mLocationClient != null)
			mLocationClient.stop();

		if (mUpdateDialog != null) {
			mUpdateDialog.dismiss();
		}

		if (noticeDialog != null) {
			noticeDialog.dismiss();
		}
		if (mDialogPermission != null) {
			mDialogPermission.dismiss();
		}
		if (mDialogGotoSettings != null) {
			mDialogGotoSettings.dismiss();
		}

		NetStatusReceiver.unRegisterNetworkStateReceiver(this);
		NetStatusReceiver.removeRegisterNetChangeCallBack(this);
		super.onDestroy();
	}

	/**
	 * Back does not finish the activity. It asks for confirmation: the first button only dismisses
	 * the dialog, and the second clears the collected activities and ends the process with
	 * System.exit(0).
	 */
	@Override
	public void onBackPressed() {
		final NormalDialog dialog = new NormalDialog(this);
		dialog.content("是否确定退出程序?")
				.style(NormalDialog.STYLE_TWO)
				.titleTextSize(22)
				.titleTextColor(Color.parseColor("#4f4f4f"))
				.showAnim(mBasIn)
				.dismissAnim(mBasOut)
				.show();

		dialog.setOnBtnClickL(
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
					}
				},
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						dialog.dismiss();
						ActivityCollections.getInstance().clearAll();
						System.exit(0);
					}
				}
		);
	}

	/**
	 * Requests AppShare content, parses it as ShareModel and stores title, description, download
	 * URL and image URL in fields. It then opens a share board with six platforms, and the chosen
	 * platform is handled by shareBoardlistener. Errors follow the same toast and log paths as
	 * checkVersion.
	 */
	public void share() {

		HashMap mHashMap = new HashMap<>();
		RequestUtils.makeRequestParamsNew(mHashMap, "AppShare", new NetDataBackListener() {
			@Override
			public void successData(final RequestBackModel model) {

				if (model != null) {
					if (model.getResultType() == 1) {
						try {
							LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + model.getDatas());
							{
								GsonBuilder gsonb = new GsonBuilder();
								//注册String类型的类型转换器
								gsonb.registerTypeAdapter(String.class, new StringConverter());
								Gson gson = gsonb.create();
								ShareModel shareModel = gson.fromJson(model.getDatas(), ShareModel.class);
								if (shareModel != null) {

									des = shareModel.getDescription();
									url = shareModel.getAndroid_DownloadUrl();
									shareImgUrl = shareModel.getAppShareImgUrl();
									title = shareModel.getTitleName();

									new ShareAction(HomeActivity.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
											SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SMS)
											.setShareboardclickCallback(shareBoardlistener)
											.open();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

						showToast(model.getMessage());
					}
				} else {

					showToast("请求失败");
				}
			}

			@Override
			public void errorData(VolleyError e) {

				LogUtils.e(TAG_LOG, "error:" + e.getMessage());
			}
		});
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

			// A missing title, description or URL cancels the share silently; the image is
			// optional and added only when present.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(des) || TextUtils.isEmpty(url)) {
				return;
			}

			ShareAction shareAction = new ShareAction(HomeActivity.this).setPlatform(share_media)
					.setCallback(umShareListener).withTitle(title).withText(des)
					.withTargetUrl(url);
			if (!TextUtils.isEmpty(shareImgUrl)) {
				shareAction.withMedia(new UMImage(HomeActivity.this, shareImgUrl));
			}

			shareAction.share();
		}
	};
	/**
	 * Each outcome shows a short toast with the platform name.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			Toast.makeText(HomeActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(HomeActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

			Toast.makeText(HomeActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is also forwarded to the share API after the superclass handling.
		UMShareAPI.get(HomeActivity.this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Together with isBaseOnWidth returning false, screen adaptation uses height, with a design
	 * size of 650 dp.
	 */
	@Override
	public float getSizeInDp() {
		return 650;
	}

	/**
	 * for customer msg
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The filter accepts only MESSAGE_RECEIVED_ACTION and uses the highest system priority.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// The message and extras are only logged. The posted NewMessageEvent carries no data,
			// so subscribers just learn that a message arrived.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String message = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				EventBus.getDefault().post(new NewMessageEvent());
				LogUtils.e(TAG_LOG, "极光推送==>messge==>" + message + "**extras==>" + extras);
			}
		}
	}

	@Override
	public boolean isBaseOnWidth() {
		return false;
	}

}
