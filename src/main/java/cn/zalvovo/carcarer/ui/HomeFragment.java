/*
 * Shows the home order list under a 16:9 picture banner and two header shortcuts, and fills the
 * list page by page from ServerAPI.requestOrders through HomeOrderAdapter. onCreateView builds the
 * views and sends the first request, and it subscribes to order and login changes, which
 * destoryTime undoes later. A Handler re-posts a refresh runnable every Global.UPDATE_TIME while
 * the stored grab-mode switch is on. A broadcast receiver, registered only between onResume and
 * onPause, turns that cycle on or off. A version check at start-up may open the update dialog.
 */
package cn.zalvovo.carcarer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.carcarer.UpdateAppManager;
import cn.zalvovo.carcarer.adapter.BannerAdapter;
import cn.zalvovo.carcarer.carinterface.loginmanager.LoginConcreteSubject;
import cn.zalvovo.carcarer.carinterface.loginmanager.LoginObserver;
import cn.zalvovo.carcarer.carinterface.myordermanager.MyOrderSubject;
import cn.zalvovo.carcarer.carinterface.myordermanager.OrderObserver;
import cn.zalvovo.carcarer.constants.Global;
import cn.zalvovo.carcarer.entity.BannerEntity;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.entity.VersionsManager;
import cn.zalvovo.carcarer.entity.listQueryBrhOrder;
import cn.zalvovo.carcarer.ui.orders.UserOrderListAdapter;
import cn.zalvovo.carcarer.utils.CommonUtil;
import cn.zalvovo.carcarer.utils.GeneralModuleUtil;
import cn.zalvovo.carcarer.utils.SharePrefenceUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.views.banner.Banner;
import cn.zalvovo.carcarer.views.xlistview.XListView;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单主页面
 * 
 */
public class HomeFragment extends BaseFragment implements OrderObserver{

	public final static String FRAGMENT_TAG = "HomeFragment" + HomeFragment.class.getName();

	private XListView mXlistView;
	private HomeOrderAdapter mAdapter;
	/**
	 * Page number sent to the server: set to 1 by a refresh, raised by one for each load-more, and
	 * lowered again when a load-more fails.
	 */
	private int requestNum = 1;
	private LinearLayout mHomeFailedLayout;
	private ImageView mLoadFailedImg;
	private TextView mLoadFailedTxt;
	/**
	 * Created with the fragment, so its callbacks run on the fragment's thread; it carries only
	 * the polling runnable.
	 */
	private Handler mHander = new Handler(); 
	private boolean isChecked;
	/**
	 * Refreshes and then re-posts itself only while the switch still reads on and the fragment has
	 * an activity. Once it skips re-posting, the cycle stays stopped until readConfigs or the
	 * broadcast receiver posts it again.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if(getActivity() != null){
				isChecked = SharePrefenceUtils.readSwitchButtonState(getActivity());
				if(isChecked){
					requestOrders(getActivity(), true);
					mHander.postDelayed(this, Global.UPDATE_TIME);
				}
			}
		}
	};
	private View.OnClickListener mOnclickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.myorder_layout:
				if (checkIsLogin()) {
					FragmentStarter.startUserOrderFragment(HomeFragment.this);
				} else {
					Toaster.toast(R.string.please_login);
				}
				break;

			case R.id.mymessage_layout:
				if (checkIsLogin()) {
					FragmentStarter.startMessageFragment(HomeFragment.this);
				} else {
					Toaster.toast(R.string.please_login);
				}
				break;

			case R.id.home_failed_layout:
				// The failure text doubles as state: showFailed sets click_to_relogin only for the
				// no-user or logged-out case, so a tap opens login there and retries a refresh
				// otherwise.
				if (mLoadFailedTxt.getText().equals(getResources().getString(R.string.click_to_relogin))) {
					FragmentStarter.startLoginFragment(HomeFragment.this);
				} else {
					requestOrders(v.getContext(), true);
				}
				break;

			}
		}

	};

	private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh(XListView plxListView) {
			requestOrders(plxListView.getContext(), true);
		}

		@Override
		public void onLoadMore(XListView plxListView) {
			requestOrders(plxListView.getContext(), false);
		}
	};

	private UserOrderListAdapter.OnOrderListClick mItemClickListener = new UserOrderListAdapter.OnOrderListClick() {

		@Override
		public void onItemClickListener(Order order) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			FragmentStarter.startUserOrderDetailFragment(HomeFragment.this, bundle);
		}

	};

	private LoginObserver mLoginObserver = new LoginObserver() {

		// NO_LOGIN swaps the list for the relogin prompt, and LOGINED reloads page 1; any other
		// status is ignored.
		@Override
		public void Update(int status) {
			if (status == Global.LoginState.NO_LOGIN) {
				showFailed(true, R.drawable.load_faild, R.string.click_to_relogin);
			} else if (status == Global.LoginState.LOGINED) {
				requestOrders(getActivity(), true);
			}
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		
		// Detached in destoryTime; Update below receives the notifications.
		MyOrderSubject.getIntance().Attach(this);
		readConfigs();
		initBannerView(view);
		initHeaderView(view);
		initXlistView(view);
		
		checkVersions();//检查升级信息

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_changed");
		// Registered here and unregistered in onPause, so broadcasts sent while paused are not
		// seen.
		if(getActivity() != null)
		getActivity().registerReceiver(mBroadCastReceiver, filter);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(getActivity() != null)
		getActivity().unregisterReceiver(mBroadCastReceiver);
	}

	//读取首页配置信息，包含handler
	private void readConfigs(){
//		读取抢单模式开关状态
		isChecked = SharePrefenceUtils.readSwitchButtonState(getActivity());
		if(isChecked){
			// Removing first keeps only one pending runnable, so repeated calls never start a
			// second polling cycle.
			mHander.removeCallbacks(mRunnable);
			mHander.postDelayed(mRunnable, Global.UPDATE_TIME);
		}else{
			mHander.removeCallbacks(mRunnable);
		}
	}
	
	//初始化广告栏
	private void initBannerView(View view) {
		Banner banner = (Banner) view.findViewById(R.id.banner);
		
		banner.changeIndicatorStyle(Banner.Rule.CENTER, 20, R.color.titlebar_bg);

		int width = CommonUtil.getScreenWidth(view.getContext());
		// Height is 9/16 of the screen width, for example 1080 px wide gives 1080 / 16 * 9 =
		// 607.5, cast to 607 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, (int) (width / 16.0f * 9));
		banner.setLayoutParams(params);
		banner.start();

		BannerAdapter bannerAdapter = new BannerAdapter();
		banner.setAdapter(bannerAdapter);

		List<BannerEntity> list = new ArrayList<BannerEntity>();
		BannerEntity one = new BannerEntity();
		BannerEntity two = new BannerEntity();
		BannerEntity three = new BannerEntity();

		one.resId = R.drawable.banner_one;
		list.add(one);

		two.resId = R.drawable.banner_two;
		list.add(two);

		three.resId = R.drawable.banner_three;
		list.add(three);

		bannerAdapter.setData(list);
	}

	//初始化订单管理顶栏
	private void initHeaderView(View view) {
		view.findViewById(R.id.myorder_layout).setOnClickListener(mOnclickListener);
		view.findViewById(R.id.mymessage_layout).setOnClickListener(mOnclickListener);
	}

	//初始化订单list
	private void initXlistView(View view) {
		mXlistView = (XListView) view.findViewById(R.id.xlistview_home);
		mHomeFailedLayout = (LinearLayout) view.findViewById(R.id.home_failed_layout);
		mLoadFailedImg = (ImageView) view.findViewById(R.id.home_failed_img);
		mLoadFailedTxt = (TextView) view.findViewById(R.id.home_failed_txt);
		mHomeFailedLayout.setOnClickListener(mOnclickListener);
		// Starts with the list shown and the failure layout hidden.
		showFailed(false, R.drawable.load_faild, R.string.click_to_relogin);

		// 初始化主页适配器
		mXlistView.setXListViewListener(mXlistViewListener);
		mAdapter = new HomeOrderAdapter();
		mAdapter.setItemClickListener(mItemClickListener);
		mXlistView.setAdapter(mAdapter);
		LoginConcreteSubject.getInstance().Attach(mLoginObserver);

		// Needs mAdapter and all failure views to be set above, because requestOrders touches them
		// at once.
		requestOrders(view.getContext(), true);
	}

	private boolean checkIsLogin() {
		int status = LoginConcreteSubject.getInstance().getLoginStatus();
		// Any status other than NO_LOGIN counts as logged in.
		return status != Global.LoginState.NO_LOGIN;
	}

	public void requestOrders(Context context, final boolean isRefresh) {
		showFailed(false, R.drawable.load_faild, R.string.click_to_relogin);
		//清空已经有的数据，重新显示
		if (isRefresh || mAdapter.getCount() == 0) {
			mAdapter.clear();
			showLoadingPage(R.id.home_loading);
		}

		// For example, two load-mores after a refresh ask for pages 2 and 3, and a refresh resets
		// it to page 1.
		requestNum = isRefresh ? 1 : requestNum + 1;

		// 网络请求监听器
		ObtainListener<List<listQueryBrhOrder>> obtainListener = new ObtainListener<List<listQueryBrhOrder>>() {

			// 请求成功
			@Override
			public void onSucceed(Context context, List<listQueryBrhOrder> rs) {

				List<Order> orderList = null;
				// Only the first element's order list is used.
				if (rs.get(0) != null) {
					orderList = rs.get(0).getListQueryBrhOrder();
				}

				// An empty first page goes through onError with NO_DATA, and since the adapter was
				// just cleared this shows the no-order page.
				if (isRefresh && (orderList == null || orderList.size() == 0)) {
					onError(context, ResultCode.NO_DATA);
				} else {
					// Rows are appended only when there are rows already; otherwise the page
					// replaces the content.
					if (!isRefresh && mAdapter.getCount() != 0) {
						// 加载更多订单数据
						mAdapter.loadMoreDatas(orderList);
					} else {
						// 刷新订单数据
						mAdapter.refreshDatas(orderList);
					}

					// 设置是否有下一页数据
					mXlistView.setPullLoadEnable((orderList == null || orderList.size() >= 10) ? true : false);
					closeLoadingPage();
				}
			}

			// 请求失败
			@Override
			public void onError(Context context, ResultCode rs) {

				closeLoadingPage();
				// A failed load-more is asked for again on the next one.
				if (!isRefresh) {
					// This undoes the increment made for this request.
					requestNum--;
				}

				// With no rows the list is swapped for the no-order page; with rows only a toast
				// shows, so the loaded orders stay visible.
				if (mAdapter.getCount() == 0) {
					showFailed(true, R.drawable.no_order, R.string.have_no_order);
					mXlistView.setPullLoadEnable(false);
				} else {
					Toaster.toast(rs.msg);
				}
			}

			// 结束请求
			@Override
			public void onFinished(Context context, ResultCode rs) {

				// Called after either outcome, so both pull indicators are always reset.
				mXlistView.stopRefresh();
				mXlistView.stopLoadMore();
			}
		};

		UserInfo userInfo = UserInfoDAO.readUserInfo(context, UserInfo.class);
		// Without a stored user or login name no request is sent, and the relogin prompt appears.
		// Its text is what the click handler checks.
		if(userInfo == null || TextUtils.isEmpty(userInfo.getBrhLoginName())){
			closeLoadingPage();
			showFailed(true, R.drawable.load_faild, R.string.click_to_relogin);
			mXlistView.setPullLoadEnable(false);
			return;
		}
		
		String brhLoginName = userInfo.getBrhLoginName();
		String brhCity = userInfo.getBrhCity();
		int orderStatus = 0;
		
		// Page size 10 here must match the 10 used for the pull-load check in onSucceed.
		ServerAPI.requestOrders(context, requestNum, 10, brhLoginName, brhCity, orderStatus, obtainListener);
	}

	private void showFailed(boolean isShow, int resId, int textResId) {
		// The list and the failure layout are always shown one at a time.
		mXlistView.setVisibility(isShow ? View.GONE : View.VISIBLE);
		mHomeFailedLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mLoadFailedImg.setImageResource(resId);
		mLoadFailedTxt.setText(textResId);
	}

	//更新订单状态
	@Override
	public void Update(int willOrderStatus) {
		// Only status 1 reloads the list; other values are ignored.
		if(1 == willOrderStatus){
			if(getActivity() != null)
			requestOrders(getActivity(), true);
		}
	}

	private BroadcastReceiver mBroadCastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_changed")){
				// Same scheduling as readConfigs, but the state comes from the extra, which is
				// false when absent.
				isChecked = intent.getBooleanExtra("check_state", false);
				if(isChecked){
					mHander.removeCallbacks(mRunnable);
					mHander.postDelayed(mRunnable, Global.UPDATE_TIME);
				}else{
					mHander.removeCallbacks(mRunnable);
				}
			}
		}
	};
	/**
	 * 检查更新应用
	 */
	private void checkVersions() {
		ServerAPI.getBrhVersion(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The page may be closed before the answer comes.
				if (getActivity() == null) {
					return;
				}
				// Decoded with the platform default charset.
				String result = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(result);
					Gson gson = new Gson();

					// Only the first entry of the "data" array is mapped by Gson into
					// VersionsManager.
					VersionsManager manager = gson.fromJson(jsonObject.getJSONArray("data").getJSONObject(0)
							.toString(), VersionsManager.class);

					int versionCode = GeneralModuleUtil.getVersionCode(getActivity());
					// Numeric comparison of the server version with the installed version code. A
					// non-numeric value throws NumberFormatException, which is caught below along
					// with JSON errors, so no update prompt appears.
					if (Integer.parseInt(manager.getApplicatonVersion()) > versionCode) {
						UpdateAppManager updateAppManager = new UpdateAppManager(getActivity());
						updateAppManager.checkUpdateInfo();
					}
					Log.i("", "msg");
				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}
	@Override
	public void destoryTime() {
		super.destoryTime();
		// This detaches the observers attached in onCreateView and stops the row timers.
		MyOrderSubject.getIntance().Detach(this);
		LoginConcreteSubject.getInstance().Detach(mLoginObserver);
		// Null when onCreateView never ran, since mAdapter is only created in initXlistView.
		if (mAdapter != null) {
			mAdapter.stopTimers();
		}
	}
}
