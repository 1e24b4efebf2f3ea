/*
 * Shows the logged-in member's orders of category "3" as a paged, pull-to-refresh list fetched
 * from the "MemberOrderInfo" service, and lets the user cancel one of them. The visibility
 * callbacks, pull-down and a successful cancel reset PageIndex to 1, clear orderList and call
 * requestOrderList. Pull-up keeps the current page and appends to the list. Each non-empty page
 * advances PageIndex, and addIfNew skips orders whose id is already listed. Cancelling first
 * fetches deduction rules, shows them if there are any, asks for confirmation, then posts
 * "CancelOrder" and reloads from page one.
 */
package com.galretix.ehome.fragment.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ehome.baselibrary.utils.LogUtils;
import com.ehome.baselibrary.utils.SPUtils;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshBase;
import com.ehome.baselibrary.view.pullrefresh.PullToRefreshListView;
import com.galretix.ehome.R;
import com.galretix.ehome.activity.order.NoPayOrderDetailActivity;
import com.galretix.ehome.adapter.order.WaitServiceOrderAdapter;
import com.galretix.ehome.event.EmptyListEvent;
import com.galretix.ehome.event.LogoutSuccessEvent;
import com.galretix.ehome.fragment.base.EHomeBaseFragment;
import com.galretix.ehome.http.NetDataBackListener;
import com.galretix.ehome.http.RequestUtils;
import com.galretix.ehome.http.StringConverter;
import com.galretix.ehome.model.CancelRuleModel;
import com.galretix.ehome.model.LoginUserBean;
import com.galretix.ehome.model.base.RequestBackModel;
import com.galretix.ehome.model.order.OrderModel;
import com.galretix.ehome.view.CancelOrderDialog;
import com.galretix.ehome.view.CutPayDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 待服务订单Fragment
 */
public class WaitServiceOrderFragment extends EHomeBaseFragment implements
		WaitServiceOrderAdapter.OnCustomBtnClickListener {
	@ViewInject(R.id.lvOrderList)
	PullToRefreshListView lvOrderList;
	@ViewInject(R.id.empty_tv)
	TextView empty_tv;
	/**
	 * Shared with the adapter, so each change made here is followed by notifyDataSetChanged for
	 * the rows to match.
	 */
	private List<OrderModel.ModelListEntity> orderList = new ArrayList<>();
	private WaitServiceOrderAdapter orderAdapter;
	@ViewInject(R.id.no_order_ll)
	LinearLayout no_order_ll;
	/**
	 * Next page to request, starting at 1; it only advances after a page returns at least one
	 * order, so after an empty page a later pull-up asks for the same page again.
	 */
	private int PageIndex = 1;
	/**
	 * Five orders per page, sent as a string inside PageModel.
	 */
	private int PageSize = 5;
	// 是否是上拉刷新
	private boolean isOnUpRefresh = false;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private CancelOrderDialog mCancelOrderDialog;
	private int OrderBy = 1;
	/**
	 * When true, the next onUserVisible clears it and keeps the current list instead of reloading.
	 */
	private boolean fromClickTab = false;
	private String search = "";
	private CutPayDialog mCutPayDialog;
	/**
	 * Sorts cancel rules by ascending sortIndex, for example 3, 1, 2 becomes 1, 2, 3. Equal
	 * indexes compare as 0, and since Collections.sort is stable they keep the order the server
	 * sent.
	 */
	private Comparator<CancelRuleModel> comparatorCancelRule = new Comparator<CancelRuleModel>() {
		@Override
		public int compare(CancelRuleModel o1, CancelRuleModel o2) {
			if (o1.getSortIndex() < o2.getSortIndex()) {
				return -1;
			} else if (o1.getSortIndex() > o2.getSortIndex()) {
				return 1;
			}
			return 0;
		}
	};

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.fragment_order_child;
	}

	@Override
	protected void onUserFirstVisible() {
		LogUtils.e(TAG_LOG, "onUserFirstVisible");
		// When logged out nothing is cleared or loaded, and the list stays as it was.
		if (LoginUserBean.getInstance().isLogin()) {
			isOnUpRefresh = false;
			PageIndex = 1;
			orderList.clear();
			// orderAdapter is only created in initViewsAndEvents, so it is null-checked before
			// notifying.
			if (orderAdapter != null) {
				orderAdapter.notifyDataSetChanged();
			}
			requestOrderList();
		}
	}

	@Override
	protected void onUserVisible() {
		LogUtils.e(TAG_LOG, "onUserVisible");
		if (LoginUserBean.getInstance().isLogin()) {
			// A set flag makes this one visit skip the reload; any later visit reloads from page
			// one.
			if (fromClickTab) {
				fromClickTab = false;
			} else {
				isOnUpRefresh = false;
				PageIndex = 1;
				orderList.clear();
				if (orderAdapter != null) {
					orderAdapter.notifyDataSetChanged();
				}
				requestOrderList();
			}
		}

	}

	@Override
	protected void onUserInvisible() {

	}

	@Override
	protected void initViewsAndEvents() {
		empty_tv.setText("还没有待服务订单，赶快下个单吧");
		orderAdapter = new WaitServiceOrderAdapter(getContext(),
				R.layout.item_wait_service_order_list, orderList);
		orderAdapter.setListener(this);
		lvOrderList.setAdapter(orderAdapter);
		lvOrderList.setEmptyView(no_order_ll);
		// BOTH enables pull-down to reload from page one and pull-up to load the next page.
		lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置刷新监听
		lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				if (LoginUserBean.getInstance().isLogin()) {
					PageIndex = 1;
					orderList.clear();
					if (orderAdapter != null) {
						orderAdapter.notifyDataSetChanged();
					}
					isOnUpRefresh = false;
					requestOrderList();
				} else {
					// Even without a login the refresh must be completed, or the list would stay
					// in its refreshing state.
					lvOrderList.onRefreshComplete();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (LoginUserBean.getInstance().isLogin()) {
					// PageIndex and orderList are left alone, so the response is appended after
					// the rows already shown.
					isOnUpRefresh = true;
					requestOrderList();
				} else {
					lvOrderList.onRefreshComplete();
				}
			}
		});
		lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The clicked order is passed to the detail screen as a serializable extra, with
				// the fixed status and type values below.
				bundle.putSerializable("select_nopay_order_detail",
						(OrderModel.ModelListEntity) parent.getAdapter().getItem(position));
				bundle.putString("orderStatus", "其他");
				bundle.putInt("type", 1);
				go(NoPayOrderDetailActivity.class, bundle);
			}
		});
	}

	/**
	 * 请求待服务订单数据
	 */
	private void requestOrderList() {
		// The pull handlers also check login, but the check is repeated here so that no call path
		// can send a request without a member id.
		if (!LoginUserBean.getInstance().isLogin()) {
			return;
		}
		showShapeLoadingDialog();
		try {
			HashMap<String, Object> requestMap = new HashMap<String, Object>();
			requestMap.put("MemberId", LoginUserBean.getInstance().getMemberId());
			requestMap.put("OrderBy", OrderBy);
			requestMap.put("Filtration", search);
			requestMap.put("OrderCategory", "3");
			JSONObject pageJson = new JSONObject();
			// The page values travel as strings inside a JSON string nested under PageModel, not
			// as a nested object.
			pageJson.put("PageIndex", "" + PageIndex);
			pageJson.put("PageSize", "" + PageSize);
			requestMap.put("PageModel", pageJson.toString());
			LogUtils.e(TAG_LOG, "json==>" + requestMap.toString());
			NetDataBackListener listener = new NetDataBackListener() {
				@Override
				public void successData(RequestBackModel requestBackModel) {
					// Both callbacks first end the refresh and hide the loading dialog, so the UI
					// recovers whatever the outcome.
					lvOrderList.onRefreshComplete();
					dismissShapeLoadingDialog();
					if (requestBackModel != null) {
						// A ResultType of 1 is treated as success; any other value shows the
						// server's message instead.
						if (requestBackModel.getResultType() == 1) {
							LogUtils.i(TAG_LOG, "requestBackModel==>data=>"
									+ requestBackModel.getDatas());
							GsonBuilder builder = new GsonBuilder();
							// Gson is built with StringConverter registered for String fields
							// before parsing the order page.
							builder.registerTypeAdapter(String.class, new StringConverter());
							Gson gson = builder.create();
							OrderModel orderModel = gson.fromJson(requestBackModel.getDatas(),
									OrderModel.class);
							if (orderModel != null) {
								List<OrderModel.ModelListEntity> modelList = orderModel
										.getModelList();
								if (modelList != null && modelList.size() > 0) {
									// Example: page 1 returns five orders, so PageIndex becomes 2
									// and the next pull-up asks for page 2; if page 2 is empty
									// PageIndex stays 2 and the "all loaded" toast appears only
									// for a pull-up.
									PageIndex++;
									for (int i = 0; i < modelList.size(); i++) {
										addIfNew(modelList.get(i));
									}
								} else {
									if (isOnUpRefresh) {
										showToast("订单全部加载完毕");
									}
								}
								orderAdapter.notifyDataSetChanged();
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
					lvOrderList.onRefreshComplete();
					dismissShapeLoadingDialog();
					showToast(R.string.VolleyError);
					LogUtils.e(TAG_LOG, "error:" + error.getMessage());
				}
			};
			RequestUtils.makeRequestParamsNew(requestMap, "MemberOrderInfo", listener);
		} catch (Exception e) {
			lvOrderList.onRefreshComplete();
			dismissShapeLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * 将订单加入列表，已存在相同订单号时跳过
	 *
	 * @param modelListEntity
	 */
	private synchronized void addIfNew(OrderModel.ModelListEntity modelListEntity) {
		// Linear scan by order id, so adding a page costs about the list size times the page size
		// comparisons.
		for (int i = 0; i < orderList.size(); i++) {
			String listedId = orderList.get(i).getOrderId();
			if (listedId.equals(modelListEntity.getOrderId())) {
				return;
			}
		}
		orderList.add(modelListEntity);
	}

	// 取消订单
	private void requestCancel(String orderId) {
		// Cancels by order id with the user id, not the member id, in the same order category used
		// for listing.
		showShapeLoadingDialog();
		HashMap<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("OrderId", orderId);
		requestMap.put("UserId", LoginUserBean.getInstance().getUserId());
		requestMap.put("OrderCategory", "3");
		NetDataBackListener listener = new NetDataBackListener() {
			@Override
			public void successData(RequestBackModel requestBackModel) {
				dismissShapeLoadingDialog();
				if (requestBackModel != null) {
					if (requestBackModel.getResultType() == 1) {
						LogUtils.i(TAG_LOG, "requestBackModel==>data=>"
								+ requestBackModel.getDatas());
						showToast("取消成功");
						// On success the list is rebuilt from page one, so the cancelled order
						// drops out and paging starts over.
						orderList.clear();
						if (orderAdapter != null) {
							orderAdapter.notifyDataSetChanged();
						}
						PageIndex = 1;
						isOnUpRefresh = false;
						requestOrderList();
					} else {
						showToast(requestBackModel.getMessage());
					}
				} else {
					showToast("请求失败");
				}
			}

			@Override
			public void errorData(VolleyError error) {
				dismissShapeLoadingDialog();
				showToast(R.string.VolleyError);
				LogUtils.e(TAG_LOG, "error:" + error.getMessage());
			}
		};
		RequestUtils.makeRequestParamsNew(requestMap, "CancelOrder", listener);
	}

	@Override
	protected boolean isBindEventBus() {
		return true;
	}

	@Event(R.id.to_first)
	private void goToFirst(View v) {
		// Only posts an EmptyListEvent; what happens next is up to its subscribers.
		EventBus.getDefault().post(new EmptyListEvent());
	}

	/**
	 * Logout clears the rows but leaves PageIndex as is; the visibility and pull-down paths set it
	 * back to 1 before loading.
	 */
	public void onEventMainThread(LogoutSuccessEvent event) {
		orderList.clear();
		if (orderAdapter != null) {
			orderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCancelBtnClick(final int position) {
		// Accepts only positions inside the list; with three orders, positions 0 to 2 pass and 3
		// is ignored.
		if (orderList.size() - 1 >= position) {
			showShapeLoadingDialog();
			HashMap<String, Object> requestMap = new HashMap<>();
			requestMap.put("ItemId", orderList.get(position).getItemId());
			// RegionId comes from shared preferences, defaulting to an empty string.
			requestMap.put("RegionId", SPUtils.get(mActivity, "RegionId_key", ""));
			NetDataBackListener listener = new NetDataBackListener() {
				@Override
				public void successData(RequestBackModel requestBackModel) {
					dismissShapeLoadingDialog();
					// On a failed result nothing is shown and no cancel dialog opens.
					if (requestBackModel != null && requestBackModel.getResultType() == 1) {
						List<CancelRuleModel> list = new Gson().fromJson(
								requestBackModel.getDatas(),
								new TypeToken<List<CancelRuleModel>>() {
								}.getType());
						if (list != null && !list.isEmpty()) {
							// Rules are sorted, then their descriptions are joined one per line
							// for the deduction dialog.
							Collections.sort(list, comparatorCancelRule);
							StringBuilder stringBuilder = new StringBuilder();
							for (CancelRuleModel cancelRuleModel : list) {
								stringBuilder.append(cancelRuleModel.getDescription() + "\n");
							}
							mCutPayDialog = new CutPayDialog(mActivity);
							mCutPayDialog.setDesc(stringBuilder.toString());
							// Two steps: the deduction dialog's delete action closes it and opens
							// the cancel confirmation, which sends the cancel request.
							mCutPayDialog.setDelListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mCutPayDialog.dismiss();
									mCancelOrderDialog = new CancelOrderDialog(mActivity);
									mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											mCancelOrderDialog.dismiss();
											// The order id is read from orderList when the user
											// confirms, not when the button was first pressed.
											requestCancel(orderList.get(position).getOrderId());
										}
									});
									mCancelOrderDialog.show();
								}
							});
							mCutPayDialog.show();
						} else {
							// With no rules returned, the deduction step is skipped and the
							// confirmation opens at once.
							mCancelOrderDialog = new CancelOrderDialog(mActivity);
							mCancelOrderDialog.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mCancelOrderDialog.dismiss();
									requestCancel(orderList.get(position).getOrderId());// 取消订单
								}
							});
							mCancelOrderDialog.show();
						}
					}
				}

				@Override
				public void errorData(VolleyError error) {
					// Unlike the other requests, a network error here is only logged, with no
					// toast.
					dismissShapeLoadingDialog();
					LogUtils.e(TAG_LOG, "error:" + error.getMessage());
				}
			};
			RequestUtils.makeRequestParamsNew(requestMap, "GetDeductionRulesTip", listener);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dialogs still showing are dismissed so they do not stay on screen after the fragment is
		// destroyed.
		if (mCancelOrderDialog != null) {
			mCancelOrderDialog.dismiss();
		}
		if (mCutPayDialog != null) {
			mCutPayDialog.dismiss();
		}
	}
}
