/*
 * Lists the signed-in user's settled orders, those whose status ends with the
 * OrderState.HAVE_PLAYED value. It asks the server for all orders (orderStatus 1), ten per page,
 * and filters them on the client. Pull-to-refresh reloads from page 1, load-more asks for the next
 * page, and tapping the failure layout retries from page 1. An observer is attached to
 * MyOrderSubject when the views are built and detached in destoryTime, so any Notify(1), such as
 * after finishing or cancelling an order, reloads the list. Tapping a row opens
 * MyOrderDetailFragment with that order.
 */
package cn.zalvovo.carcarer.ui.orders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.carcarer.carinterface.myordermanager.MyOrderSubject;
import cn.zalvovo.carcarer.carinterface.myordermanager.OrderObserver;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.OrderState;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.entity.listQueryBrhOrder;
import cn.zalvovo.carcarer.ui.FragmentStarter;
import cn.zalvovo.carcarer.ui.TabFragment;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.xlistview.XListView;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单状态:已经处理的订单
 */
public class MyOrderState10Fragment extends TabFragment {
    /**
     * Shared layout for both the no-orders state and the failure state; showLoadLayout fills in
     * its image and text.
     */
    private LinearLayout mFailedLayout;
    private ImageView mFailedImg;
    private TextView mFailedTv;
    private UserOrderListAdapter mAdapter;
    private XListView mXlistView;
    /**
     * Last page requested, counted from 1; refresh resets it and load-more adds one.
     */
    private int pageNum;

    @Override
    protected int getLayoutResId() {
        return R.layout.my_order_state_10;
    }

    @Override
    protected void onCreateContentView(View contentView, Bundle savedInstanceState) {
        initViews(contentView);
    }

    /**
     * 查找并且初始化控件
     */
    private void initViews(View view) {
    	// The observer must be detached in destoryTime, or the subject keeps calling into this
    	// fragment after it is gone.
    	MyOrderSubject.getIntance().Attach(mOrderObserver);
        //***************************xlistview
        mFailedLayout = (LinearLayout) view.findViewById(R.id.order_state_10_failed_layout);
        mFailedImg = (ImageView) view.findViewById(R.id.state_10_failed_img);
        mFailedTv = (TextView) view.findViewById(R.id.state_10_failed_txt);
        mXlistView = (XListView) view.findViewById(R.id.order_state_10_xlistview);
        // Starts with the list visible and the failure layout hidden.
        showLoadLayout(false, R.drawable.no_order, getResources().getString(R.string.have_no_payed_order));
        mFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrderDatas(v.getContext(), true);
            }
        });
        mXlistView.setXListViewListener(mXlistViewListener);
        // Tapping a row passes its order to the detail fragment under the "order" key.
        mAdapter = new UserOrderListAdapter();
        mAdapter.setItemClickListener(new UserOrderListAdapter.OnOrderListClick() {

			@Override
			public void onItemClickListener(Order order) {
				  Bundle b = new Bundle();
	              b.putSerializable("order", order);
	              FragmentStarter.startMyOrderDetailFragment(MyOrderState10Fragment.this, b,
	            		  UserOrderFragment.class.getName(), "UserOrderFragment");
				
			}
		});
        mXlistView.setAdapter(mAdapter);

        //***************************request initdata
        requestOrderDatas(view.getContext(), true);
    }

    /**
     * 上拉/下拉 刷新/加载 监听
     */
    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh(XListView xListView) {
            requestOrderDatas(xListView.getContext(), true);
        }

        @Override
        public void onLoadMore(XListView xListView) {
            requestOrderDatas(xListView.getContext(), false);
        }
    };

    /**
     *重要：数据请求,刷新，加载更多
     */
    private void requestOrderDatas(Context context, final boolean isRefresh) {
        showLoadLayout(false, R.drawable.no_order, getResources().getString(R.string.have_no_payed_order));
        // With an empty adapter a load-more shows the loading page, and its rows replace the list.
        if (isRefresh || mAdapter.getCount() == 0) {
            mAdapter.clear();
            showLoadingPage(R.id.state_10_loading);
        }

        // With pageNum 3, a load-more asks for page 4, while a refresh asks for page 1.
        pageNum = isRefresh ? 1 : pageNum + 1;

        ObtainListener<List<listQueryBrhOrder>> listener = new ObtainListener<List<listQueryBrhOrder>>() {
            @Override
            public void onSucceed(Context context, List<listQueryBrhOrder> result) {
            	List<Order> list = null;
            	// Only the first element of the result holds rows; a null first element is treated
            	// as no rows.
            	if(result.get(0) != null){
            		list = result.get(0).getListQueryBrhOrder();
            	}

            	List<Order> orders = new ArrayList<Order>();
            	// A refresh that returns no rows goes straight to the no-orders state.
            	if(isRefresh && (list == null || list.size() == 0)){
                   onError(context, ResultCode.NO_DATA);
                   return;
                } else{
					// A load-more that returns no list adds nothing.
					if(list != null)
					for(Order order : list){
						// An order is kept when its status string ends with the digits of
						// OrderState.HAVE_PLAYED.state.
						if(order.getOrderStatus().endsWith(String.valueOf(OrderState.HAVE_PLAYED.state))){
							orders.add(order);
						}
					}
				}
                // With nothing shown yet, a full page without a settled order goes on to the next
                // page, since later pages might hold some; otherwise the empty state shows.
                if (mAdapter.getCount() == 0 && orders.size() == 0) {
                    if (list != null && list.size() >= 10) {
                        // This call is a load-more, so pageNum goes up by one. For example, if
                        // page 1 is full but has no settled orders, page 2 is requested, and this
                        // repeats until a page shows rows or comes back short.
                        requestOrderDatas(context, false);
                        return;
                    }
                	onError(context, ResultCode.NO_DATA);
                    return;
                }
                // Rows are appended only for a load-more while some are already shown; otherwise
                // they replace the list.
                if (!isRefresh && mAdapter.getCount() != 0) {
                    mAdapter.loadMoreDatas(orders);
                } else {
                    mAdapter.refreshDatas(orders);
                }

                // Load-more stays on while the server's page was full (10 rows), however few of
                // them passed the filter.
                mXlistView.setPullLoadEnable(list == null || list.size() >= 10);
                closeLoadingPage();
            }

            @Override
            public void onFinished(Context context, ResultCode code) {
                // Stops whichever indicator the request came from, on success or failure.
                mXlistView.stopLoadMore();
                mXlistView.stopRefresh();
            }

            @Override
            public void onError(Context context, ResultCode code) {
                closeLoadingPage();
                // No orders show the no-orders message; a failure shows the failure image and
                // server message instead.
                if (code == ResultCode.NO_DATA) {
                    showLoadLayout(true, R.drawable.no_order, getResources().getString(R.string.have_no_payed_order));
                } else {
                    showLoadLayout(true, R.drawable.load_faild, code.msg);
                }
            }
        };

        RequestData request = new RequestData();
		// Status 1 asks for every order; the settled ones are picked out on the client.
		request.orderStatus = 1;//1:所有订单 8:审核通过订单 9:完成订单 10:结算订单
        request.brhSeqNo = SeqNoUtils.createSeqNo(context);
        request.pageNumber = pageNum;
        request.pageSize = 10;
        // Without saved user info, the request is sent with no login name or city.
        UserInfo userInfo = UserInfoDAO.readUserInfo(context, UserInfo.class);
        if(userInfo != null){
        	request.brhLoginName = userInfo.getBrhLoginName();
        	request.brhCity = userInfo.getBrhCity();
        }
        
        ServerAPI.requestOrders(context, request, listener);
    }

    /**
     * 显示加载页面
     *
     * @param isShow    是否显示
     * @param imageId   显示图片资源ID.
     * @param errorDesc 显示错误说明
     */
    private void showLoadLayout(boolean isShow, int imageId, String errorDesc) {
        // The list and the failure layout are never visible at the same time.
        mXlistView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mFailedLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mFailedImg.setImageResource(imageId);
        mFailedTv.setText(errorDesc);
    }
    
    @Override
    public void destoryTime() {
    	super.destoryTime();
    	// Balances the Attach in initViews.
    	MyOrderSubject.getIntance().Detach(mOrderObserver);
    }
    
    private OrderObserver mOrderObserver = new OrderObserver() {
		
		@Override
		public void Update(int status) {
			// Only status 1 reloads, and only while the fragment is still attached to an activity.
			if(1 == status && getActivity() != null){// 刷新数据
				requestOrderDatas(getActivity(), true);
	        }
		}
	};
}
