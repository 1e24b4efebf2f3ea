/*
 * Builds the home screen: a city label, an ad banner, a paged grid of service menu items and three
 * fixed image tiles, plus pop-up dialogs for an unpaid order and a region notice. Setup and each
 * location-change event fire the ad request and the menu request; a successful menu response then
 * fires the notice request. Ad and menu requests send the region id saved in SPUtils, and each
 * callback parses the response with Gson before filling its views. Menu items, tiles and banner
 * items all open a service or web page through the go helpers with a Bundle of keys. The three
 * tile beans and the dialog fields are shared between callbacks, click handlers and onDestroy.
 */
package com.galretix.ehome.fragment.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.utils.ScreenUtils;
import com.ehome.baselibrary.view.CircleIndicator;
import com.ehome.baselibrary.view.gridview.GridViewPager;
import com.ehome.baselibrary.view.gridview.GridViewPagerDataAdapter;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.home.FirstOrderServiceActivity;
import com.galretix.ehome.activity.home.NewCitySelectActivity;
import com.galretix.ehome.activity.home.ServiceSelectActivity;
import com.galretix.ehome.activity.my.SelectPayModeForMemberRechargeActivity;
import com.galretix.ehome.activity.order.SelectPayModeActivity;
import com.galretix.ehome.activity.start.LoginActivity;
import com.galretix.ehome.adapter.home.HomeMenuAdapter;
import com.galretix.ehome.event.LocationRefreshEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.ADModel;
import com.galretix.ehome.model.HomeMenuModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.NoticeModel;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.view.NoPayOrderDialog;
import com.galretix.ehome.view.NoticeDialog;
import com.galretix.ehome.view.NoticeImgDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class NewHomeFragment extends EHomeBaseFragment {

    @ViewInject(R.id.city_tv)
    TextView city_tv;
    @ViewInject(R.id.banner_main_zoom)
    BGABanner banner_main_zoom;
    @ViewInject(R.id.home_menu_gv)
    GridViewPager home_menu_gv;
    @ViewInject(R.id.indicator)
    CircleIndicator indicator;
    @ViewInject(R.id.model2_iv)
    ImageView model2_iv;
    @ViewInject(R.id.model3_iv)
    ImageView model3_iv;
    @ViewInject(R.id.model4_iv)
    ImageView model4_iv;

    /**
     * Bean behind the large tile; null until a menu response sets it, so taps before data arrives
     * do nothing.
     */
    private HomeMenuModel.ModuleBean mModule2Bean;
    /**
     * Bean behind the second tile, set and cleared the same way as mModule2Bean.
     */
    private HomeMenuModel.ModuleBean mModule3Bean;
    /**
     * Bean behind the third tile, set and cleared the same way as mModule2Bean.
     */
    private HomeMenuModel.ModuleBean mModule4Bean;

    // 广告集合
    private List<ADModel.AdsEntity> urlImageList = new ArrayList<>();
    // 菜单集合
    private List<HomeMenuModel.ModuleBean> mModule1BeanList = new ArrayList<>();

    /**
     * Created on the first unpaid-order response and reused after that; onDestroy dismisses it.
     */
    private NoPayOrderDialog mNoPayOrderDialog;

    /**
     * Text and image notice dialogs, each created on first use by showNoticeDialog and reused, so
     * repeated notices do not stack new windows.
     */
    private NoticeDialog noticeDialog;
    private NoticeImgDialog noticeImgDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_new_home;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void onUserFirstVisible() {
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected void initViewsAndEvents() {
        // Reads the saved city name, falling back to a fixed default city when none is stored yet.
        String cityName = (String) SPUtils.get(mActivity, "city_key", "南京市");
        city_tv.setText(cityName);
        // The three requests start together, so their callbacks may arrive in any order; each
        // callback only touches its own views and fields.
        requestAD();
        getMenuData();

        getNoPayOrder();
    }

    /**
     * API名称:CheckMemberUnclearedOrder
     * 注释:会员未付款工单检查
     * 参数:会员Id 必填项
     */
    private void getNoPayOrder() {
        // Guests have no member id, so the check is skipped entirely and no dialog can appear.
        if (!LoginUserBean.getInstance().isLogin()) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("MemberId", LoginUserBean.getInstance().getMemberId());
        RequestUtils.makeRequestParamsNew(map, "CheckMemberUnclearedOrder", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        /* 解析错误转换器 */
                        gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = gsonBuilder.create();
                        final OrderModel.ModelListEntity modelListEntity = gson.fromJson(requestBackModel.getDatas(), OrderModel.ModelListEntity.class);
                        // A non-null entity means the member has an unpaid order; the dialog
                        // offers to pay it.
                        if (modelListEntity != null) {
                            // The click listener is attached only when the dialog is first built,
                            // so the entity it captures is the one from that first response.
                            if (mNoPayOrderDialog == null) {
                                mNoPayOrderDialog = new NoPayOrderDialog(mActivity);
                                mNoPayOrderDialog.setOnPayClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mNoPayOrderDialog.dismiss();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("pay_order", modelListEntity.getOrderId());
                                        bundle.putString("serviceName", modelListEntity.getItemName());
                                        // An order type of 2 marks a cyclic order, which the pay
                                        // screen receives as isCycle; OrderDivision is always sent
                                        // as 2 from here.
                                        bundle.putBoolean("isCycle", modelListEntity.getOrderType() == 2);
                                        bundle.putInt("OrderDivision", 2);
                                        go(SelectPayModeActivity.class, bundle);
                                    }
                                });
                            }
                            mNoPayOrderDialog.show();
                        }
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    // A null response model counts as a failed request and shows a generic failure
                    // toast.
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                // Network errors are only logged here, because this check runs silently in the
                // background.
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing every dialog that was ever created keeps their windows from outliving the
        // hosting activity.
        if (mNoPayOrderDialog != null) mNoPayOrderDialog.dismiss();
        if (noticeImgDialog != null) noticeImgDialog.dismiss();
        if (noticeDialog != null) noticeDialog.dismiss();
    }

    /* 菜单数据 */
    private void getMenuData() {
        // The loading dialog is closed by either callback below, and again by the notice callback.
        showShapeLoadingDialog();
        // Hides the grid, indicator and tiles and clears the tile beans, so a reload after a city
        // change never shows the previous region's menu while waiting.
        initView();

        HashMap<String, Object> map = new HashMap<>();
        // The region id is read from SPUtils at request time, with an empty string when none is
        // saved.
        map.put("RegionId", SPUtils.get(mActivity.getApplicationContext(), "RegionId_key", ""));
        RequestUtils.makeRequestParamsNew(map, "AppHomeSetting", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // The notice request runs on every success callback, including a null model or a
                // non-1 result type, but never after a network error.
                getNotice();//公告
                dismissShapeLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "****requestBackModel==>data=>" + requestBackModel.getDatas());
                        Gson gson = new Gson();
                        HomeMenuModel homeMenuModel = gson.fromJson(requestBackModel.getDatas(), HomeMenuModel.class);
                        if (homeMenuModel != null) {
                            if (homeMenuModel.getModule1() != null && !homeMenuModel.getModule1().isEmpty()) {

                                // The list is cleared before refilling so a reload replaces rather
                                // than appends items.
                                mModule1BeanList.clear();
                                mModule1BeanList.addAll(homeMenuModel.getModule1());
                                // Sorts ascending by sortIndex; see mMenuComparator.
                                Collections.sort(mModule1BeanList, mMenuComparator);
                                // Eight or fewer items keep the page indicator hidden, and nine or
                                // more show it; eight equals 2 × 4, the two numbers passed to the
                                // adapter below.
                                if (mModule1BeanList.size() < 9) {
                                    indicator.setVisibility(View.INVISIBLE);
                                } else {
                                    indicator.setVisibility(View.VISIBLE);
                                }
                                home_menu_gv.setVisibility(View.VISIBLE);
                                // Hands the adapter its own copy, so a later clear and refill of
                                // mModule1BeanList on reload does not change the list object the
                                // adapter holds.
                                List<HomeMenuModel.ModuleBean> tempPageList = new ArrayList<>();
                                tempPageList.addAll(mModule1BeanList);
                                home_menu_gv.setGridViewPagerDataAdapter(new GridViewPagerDataAdapter<HomeMenuModel.ModuleBean>(tempPageList,
                                        2, 4) {
                                    @Override
                                    public BaseAdapter getGridViewAdapter(List<HomeMenuModel.ModuleBean> pageList, int pageIndex) {
                                        return new HomeMenuAdapter(mActivity, pageList);
                                    }

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int pageIndex) {
                                        // The item comes from the page's own adapter, so position
                                        // is local to the tapped page rather than an index into
                                        // mModule1BeanList.
                                        HomeMenuModel.ModuleBean itemData = (HomeMenuModel.ModuleBean) parent.getAdapter().getItem(position);
                                        // An OrderStyle of 0 marks a service not yet opened in
                                        // this region; it shows a toast instead of navigating.
                                        if (itemData.getOrderStyle() == 0) {
                                            showToast("服务未开通");
                                        } else {
                                            goToServiceSelect(itemData.getHomeSettingId(),
                                                    itemData.getServiceItemIds(),
                                                    itemData.getServiceItemHtml5Url(),
                                                    itemData.getServiceItemName(),
                                                    itemData.getOrderStyle());
                                        }
                                    }
                                });
                                // Binding the indicator after the adapter is set lets it read the
                                // page count of the new data.
                                indicator.setViewPager(home_menu_gv);
                            }
                            // Each of modules 2 to 4 uses only its first element; empty or missing
                            // lists leave that tile hidden from initView.
                            if (homeMenuModel.getModule2() != null && !homeMenuModel.getModule2().isEmpty()) {
                                setModel2ToView(homeMenuModel.getModule2().get(0));
                            }
                            if (homeMenuModel.getModule3() != null && !homeMenuModel.getModule3().isEmpty()) {
                                setModel3ToView(homeMenuModel.getModule3().get(0));
                            }
                            if (homeMenuModel.getModule4() != null && !homeMenuModel.getModule4().isEmpty()) {
                                setModel4ToView(homeMenuModel.getModule4().get(0));
                            }
                        }
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                // On a network error the grid and tiles stay hidden, because initView ran before
                // the request.
                showToast(R.string.VolleyError);
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
                dismissShapeLoadingDialog();
            }
        });
    }

    /* 公告 */
    private void getNotice() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("RegionId", SPUtils.get(mActivity.getApplicationContext(), "RegionId_key", ""));
        RequestUtils.makeRequestParamsNew(map, "GetAppActivityNoticeInfo", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                // Closes the loading dialog in case the menu callback has not closed it yet.
                dismissShapeLoadingDialog();
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "****requestBackModel==>data=>" + requestBackModel.getDatas());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        /* 解析错误转换器 */
                        gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = gsonBuilder.create();
                        // The data is a JSON array, so a TypeToken supplies the generic list type
                        // that Gson needs to build NoticeModel elements.
                        List<NoticeModel> list = gson.fromJson(requestBackModel.getDatas(),
                                new TypeToken<ArrayList<NoticeModel>>() {
                                }.getType());
                        // Only the first notice is shown; the rest are ignored, and an empty list
                        // shows nothing.
                        if (list != null && !list.isEmpty()) {
                            NoticeModel noticeModel = list.get(0);
                            showNoticeDialog(noticeModel);
                        }
                    }
                }
            }

            @Override
            public void errorData(VolleyError error) {
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }

    /* 显示公告 */
    private void showNoticeDialog(NoticeModel notice) {
        // Type 1 puts the content into the text dialog as text, type 2 passes the content to the
        // image dialog, and any other type shows nothing.
        if (notice.getNoticeType() == 1) {
            //文本公告
            if (noticeDialog == null) {
                noticeDialog = new NoticeDialog(mActivity);
            }
            noticeDialog.setDesc(notice.getContent());
            noticeDialog.show();
        } else if (notice.getNoticeType() == 2) {
            //图片公告
            if (noticeImgDialog == null) {
                noticeImgDialog = new NoticeImgDialog(mActivity);
            }
            noticeImgDialog.setImg(notice.getContent());
            noticeImgDialog.show();
        }
    }

    private void initView() {
        home_menu_gv.setVisibility(View.INVISIBLE);
        indicator.setVisibility(View.INVISIBLE);
        mModule2Bean = null;
        mModule3Bean = null;
        mModule4Bean = null;
        model2_iv.setVisibility(View.INVISIBLE);
        model3_iv.setVisibility(View.INVISIBLE);
        model4_iv.setVisibility(View.INVISIBLE);
    }

    @Event(R.id.model2_iv)
    private void goRiChangBaoJie(View view) {
        // Guards against taps before the menu response, or after initView cleared the bean during
        // a reload.
        if (mModule2Bean != null) {
            goToServiceSelect(mModule2Bean.getHomeSettingId(),
                    mModule2Bean.getServiceItemIds(),
                    mModule2Bean.getServiceItemHtml5Url(),
                    mModule2Bean.getServiceItemName(),
                    mModule2Bean.getOrderStyle());
        }
    }

    @Event(R.id.model3_iv)
    private void goBaoJieZuoFan(View view) {
        if (mModule3Bean != null) {
            goToServiceSelect(mModule3Bean.getHomeSettingId(),
                    mModule3Bean.getServiceItemIds(),
                    mModule3Bean.getServiceItemHtml5Url(),
                    mModule3Bean.getServiceItemName(),
                    mModule3Bean.getOrderStyle());
        }
    }

    @Event(R.id.model4_iv)
    private void goBaoMu(View view) {
        if (mModule4Bean != null) {
            goToServiceSelect(mModule4Bean.getHomeSettingId(),
                    mModule4Bean.getServiceItemIds(),
                    mModule4Bean.getServiceItemHtml5Url(),
                    mModule4Bean.getServiceItemName(),
                    mModule4Bean.getOrderStyle());
        }
    }

    @Event(R.id.city_tv)
    private void goCitySelect(View view) {
        go(NewCitySelectActivity.class);
    }

    @Event(R.id.earn_btn)
    private void goMessageView(View view) {
    }

    @Event(R.id.tv_recharge)
    private void goRecharge(View view) {
        // Logged-in members go to the recharge pay-mode screen with pay_type 3; guests are sent to
        // login first.
        if (LoginUserBean.getInstance().isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("pay_type", 3);
            go(SelectPayModeForMemberRechargeActivity.class, bundle);
        } else {
            go(LoginActivity.class);
        }
    }

    /**
     * Orders menu items by ascending sortIndex; Collections.sort is stable, so items with equal
     * indexes keep the server's order.
     */
    private Comparator<HomeMenuModel.ModuleBean> mMenuComparator = new Comparator<HomeMenuModel.ModuleBean>() {
        @Override
        public int compare(HomeMenuModel.ModuleBean lhs, HomeMenuModel.ModuleBean rhs) {
            if (lhs.getSortIndex() > rhs.getSortIndex()) {
                return 1;
            } else if (lhs.getSortIndex() < rhs.getSortIndex()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Compares ads by displayOrder parsed as an integer, so "2" sorts before "10" (string order
     * would put "10" first); a null or non-numeric value makes parseInt throw
     * NumberFormatException out of the sort.
     */
    private Comparator<ADModel.AdsEntity> mAdComparator = new Comparator<ADModel.AdsEntity>() {
        @Override
        public int compare(ADModel.AdsEntity lhs, ADModel.AdsEntity rhs) {
            int index1 = Integer.parseInt(lhs.getDisplayOrder());
            int index2 = Integer.parseInt(rhs.getDisplayOrder());
            if (index1 > index2) {
                return 1;
            } else if (index1 < index2) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Stores the bean for the click handler, shows the tile and loads its image.
     */
    public void setModel2ToView(HomeMenuModel.ModuleBean module2Bean) {
        this.mModule2Bean = module2Bean;
        model2_iv.setVisibility(View.VISIBLE);
        // The override size asks Glide to decode at half the screen width by 170 dp, e.g. 540 px
        // wide on a 1080 px screen, to suit the tall tile.
        Glide.with(mActivity).load(module2Bean.getServiceItemImageUrl()).apply(new RequestOptions()
                .override(ScreenUtils.getScreenWidth(getContext()) / 2, ScreenUtils.dp2px(getContext(), 170))).into(model2_iv);
    }

    /**
     * Same as setModel2ToView for the second tile, decoded at half the screen width by 85 dp.
     */
    public void setModel3ToView(HomeMenuModel.ModuleBean module3Bean) {
        this.mModule3Bean = module3Bean;
        model3_iv.setVisibility(View.VISIBLE);
        Glide.with(mActivity).load(module3Bean.getServiceItemImageUrl()).apply(new RequestOptions()
                .override(ScreenUtils.getScreenWidth(getContext()) / 2, ScreenUtils.dp2px(getContext(), 85))).into(model3_iv);
    }

    /**
     * Same as setModel3ToView for the third tile, at the same half-width by 85 dp size.
     */
    public void setModel4ToView(HomeMenuModel.ModuleBean module4Bean) {
        this.mModule4Bean = module4Bean;
        model4_iv.setVisibility(View.VISIBLE);
        Glide.with(mActivity).load(module4Bean.getServiceItemImageUrl()).apply(new RequestOptions()
                .override(ScreenUtils.getScreenWidth(getContext()) / 2, ScreenUtils.dp2px(getContext(), 85))).into(model4_iv);
    }

    /**
     * Runs on a location change: shows the new city and reloads ads and menu, which also reloads
     * the notice; the unpaid-order check is not repeated.
     */
    public void onEventMainThread(LocationRefreshEvent event) {

        city_tv.setText(event.getNewCity());
        requestAD();
        getMenuData();
    }

    /**
     * Shared by grid items and the three tiles, so every service entry passes the same five Bundle
     * keys to ServiceSelectActivity.
     */
    private void goToServiceSelect(String HomeSettingId, String ServiceItemIds, String ServiceItemHtml5Url, String ServiceItemName, int OrderStyle) {
        Bundle bundle = new Bundle();
        bundle.putString("ServiceItemIds", ServiceItemIds);
        bundle.putString("HomeSettingId", HomeSettingId);
        bundle.putString("ServiceItemName", ServiceItemName);
        bundle.putString("ServiceItemHtml5Url", ServiceItemHtml5Url);
        bundle.putInt("OrderStyle", OrderStyle);
        go(ServiceSelectActivity.class, bundle);
    }

    /* 请求广告 */
    private void requestAD() {
        // The banner stays hidden until a response with at least one ad arrives, so an empty or
        // failed load never shows stale ads.
        banner_main_zoom.setVisibility(View.INVISIBLE);
        HashMap<String, Object> map = new HashMap<>();
        // Sends the saved region id, or an empty string if none is saved, together with a fixed
        // display level of "1".
        map.put("RegionId", SPUtils.get(mActivity, "RegionId_key", ""));
        map.put("APPDisplayLevel", "1");
        RequestUtils.makeRequestParamsNew(map, "AppADImg", new NetDataBackListener() {
            @Override
            public void successData(RequestBackModel requestBackModel) {
                if (requestBackModel != null) {
                    if (requestBackModel.getResultType() == 1) {
                        LogUtils.e(TAG_LOG, "requestBackModel==>data=>" + requestBackModel.getDatas());
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        /* 解析错误转换器 */
                        gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
                        Gson gson = gsonBuilder.create();
                        // The response data is a bare array, so it is wrapped as an ads field to
                        // parse into ADModel; for example [{...},{...}] becomes
                        // {"ads":[{...},{...}]}.
                        ADModel adModel = gson.fromJson("{\"ads\":" + requestBackModel.getDatas() + "}", ADModel.class);
                        LogUtils.e(TAG_LOG, "ads size==>" + (adModel.getAds() == null ? 0 : adModel.getAds().size()));
                        List<ADModel.AdsEntity> ads = adModel.getAds();
                        if (ads != null && ads.size() > 0) {
                            // Clearing first makes a reload replace the previous region's ads
                            // instead of adding to them.
                            urlImageList.clear();
                            for (int i = 0; i < adModel.getAds().size(); i++) {
                                urlImageList.add(ads.get(i));
                            }
                            banner_main_zoom.setVisibility(View.VISIBLE);
                            // Sorted after filling and before setData, so the banner shows ads in
                            // ascending display order.
                            Collections.sort(urlImageList, mAdComparator);
                            banner_main_zoom.setAdapter(new BGABanner.Adapter() {
                                @Override
                                public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                                    // Each banner page is assumed to be an ImageView, and Glide
                                    // loads that ad's image into it.
                                    Glide.with(mActivity).load(((ADModel.AdsEntity) model).getImageUrl()).into((ImageView) itemView);
                                }
                            });
                            banner_main_zoom.setData(urlImageList, null);
                            banner_main_zoom.setOnItemClickListener(new BGABanner.OnItemClickListener() {
                                @Override
                                public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                                    ADModel.AdsEntity adsEntity = (ADModel.AdsEntity) model;
                                    if (adsEntity != null) {
                                        // Ads whose description contains the fixed marker text
                                        // open the page with its button shown; all others open the
                                        // same page with the button hidden.
                                        if (!TextUtils.isEmpty(adsEntity.getDescription()) && adsEntity.getDescription().contains("首单")) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", adsEntity.getDescription());
                                            bundle.putString("url", adsEntity.getToURL());
                                            bundle.putBoolean("isShowBtn", true);
                                            go(FirstOrderServiceActivity.class, bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("title", adsEntity.getDescription());
                                            bundle.putString("url", adsEntity.getToURL());
                                            bundle.putBoolean("isShowBtn", false);
                                            go(FirstOrderServiceActivity.class, bundle);
                                        }
                                    }
                                }
                            });
                        }
                    } else {
                        showToast(requestBackModel.getMessage());
                    }
                } else {
                    showToast("请求失败");
                }
            }

            @Override
            public void errorData(VolleyError error) {
                LogUtils.e(TAG_LOG, "error:" + error.getMessage());
            }
        });
    }
}
