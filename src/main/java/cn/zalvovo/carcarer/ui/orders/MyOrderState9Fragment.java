/*
 * Shows a paged list of orders from the server, keeping only those whose status string ends with
 * the digit of OrderState.HAVE_COMPLETED.state. requestOrderDatas reloads page 1 on
 * pull-to-refresh, on a tap on the empty or failure panel, and on a status-1 notice from
 * MyOrderSubject, and it asks for the next page on pull-up. pageNum and the adapter's row count
 * decide whether a reply replaces or extends the list. Since filtering follows a 10-row fetch, a
 * page with no match while the list is empty chains on to the next page. initViews attaches the
 * observer and destoryTime detaches it.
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

public class MyOrderState9Fragment extends TabFragment {
    private UserOrderListAdapter mAdapter;
    private XListView mXlistView;
    private LinearLayout mFailedLayout;
    private ImageView  mFailedImg;
    private TextView mFailedTv;
    /**
     * A pull-down reloads from page 1 and a pull-up requests the next page, each using the list's
     * Context.
     */
    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh(XListView v) {
            requestOrderDatas(v.getContext(),true);
        }

        @Override
        public void onLoadMore(XListView v) {
            requestOrderDatas(v.getContext(),false);
        }
    };
    
    private OrderObserver mOrderObserver = new OrderObserver() {
        @Override
        public void Update(int status) {
        	if(1 == status){		//刷新通知
        		// Only status 1 reaches here. The fragment skips the reload when it has no
        		// activity, since requestOrderDatas reads resources and needs a Context.
        		if( getActivity() != null )
        			requestOrderDatas( getActivity(), true );
        	}
        }
    };


    @Override
    protected void onCreateContentView(View view, Bundle savedInstanceState) {
        initViews(view);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.my_order_state_9;
    }

    private void initViews(View view){
    	//订阅者模式，订单接单状态改变 通知刷新订单接单列表
    	MyOrderSubject.getIntance().Attach(mOrderObserver);
    	
        // The views must be found before showLoadLayout and requestOrderDatas run, since both
        // write to them.
        mFailedLayout = (LinearLayout)view.findViewById(R.id.order_state_9_failed_layout);
        mFailedImg = (ImageView)view.findViewById(R.id.state_9_failed_img);
        mFailedTv = (TextView)view.findViewById(R.id.state_9_failed_txt);
        mXlistView = (XListView)view.findViewById(R.id.order_state_9_xlistview);

        // The list starts visible, with the hidden panel already set to the no-order picture and
        // text.
        showLoadLayout(false,R.drawable.no_order,getResources().getString(R.string.have_no_completed_order));
        // A tap on the empty or failure panel retries with a refresh from page 1.
        mFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestOrderDatas(v.getContext(),true);
            }
        });
        mXlistView.setXListViewListener(mXlistViewListener);

        mAdapter = new UserOrderListAdapter();

        // A tapped row is stored as a Serializable under "order" and handed to the order detail
        // screen.
        mAdapter.setItemClickListener(new UserOrderListAdapter.OnOrderListClick() {
			@Override
			public void onItemClickListener(Order item) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", item);
				FragmentStarter.startMyOrderDetailFragment(
						MyOrderState9Fragment.this ,
						bundle,
						UserOrderFragment.class.getName(),
						"UserOrderFragment" );		
			}
		});
        mXlistView.setAdapter(mAdapter);
        requestOrderDatas(view.getContext(),true);
    }

    /**
     * Page last requested: 0 before any request, 1 after each refresh, plus one per load-more,
     * changed before the reply comes back.
     */
    private int pageNum;
    /**
     * isRefresh true reloads from page 1; false fetches the next page. When the adapter is empty a
     * load-more resets the list and loading page, and its rows replace the list.
     */
    private void requestOrderDatas(Context context,final boolean isRefresh) {
    	// The panel is hidden and the list shown at the start of each request, clearing any
    	// earlier empty or failure state.
    	showLoadLayout(false,R.drawable.no_order,getResources().getString(R.string.have_no_completed_order));
    	// The full loading page is shown only for these cases; a load-more below existing rows
    	// uses the list footer.
    	if (isRefresh||mAdapter.getCount()==0){
            mAdapter.clear();
            showLoadingPage(R.id.state_9_loading);
        }
        // Example: after a refresh pageNum is 1; the next two load-mores ask for pages 2 and 3.
        pageNum = isRefresh?1:(pageNum+1);

        ObtainListener<List<listQueryBrhOrder>> listener = new ObtainListener<List<listQueryBrhOrder>>() {
            @Override
            public void onSucceed(Context context, List<listQueryBrhOrder> list) {
                // A null first entry in the reply leaves orders null, which the branches below
                // allow for.
                List<Order> orders = null;
                if(list.get(0) != null)
                	orders = list.get(0).getListQueryBrhOrder();
                
                List<Order> tmp_order = new ArrayList<Order>();
		          // An empty refresh goes straight to the no-order panel; an empty load-more
		          // continues to the filter instead.
		          if(isRefresh && (orders == null || orders.size() == 0))
		          {
		          	onError(context, ResultCode.NO_DATA);
		          }else
		          {
		        	  	//筛选出 状态以9结尾的订单
                    if(orders != null)
                    for(Order order : orders)
                    {
                    	if(order.getOrderStatus().endsWith(String.valueOf(OrderState.HAVE_COMPLETED.state)))
							tmp_order.add(order);
                    }
                    // With nothing shown yet, a full page without a row ending in 9 goes on to the
                    // next page, since later pages might match; otherwise the empty state shows.
                    if(mAdapter.getCount() == 0 && tmp_order.size() == 0){
                        if(orders != null && orders.size() >= 10){
                            // This passes false, so pageNum goes up and, with the adapter empty,
                            // the list is cleared and the loading page reshown. Example: page 1
                            // returns 10 rows, none completed, so page 2 is fetched; if page 2
                            // returns 6 rows with 2 matches, those 2 fill the list and load-more
                            // is turned off because 6 is under 10.
                            requestOrderDatas(context, false);
                            return;
                        }
                        onError(context, ResultCode.NO_DATA);
                        return;
                    }
		            // A load-more into an empty list also replaces the rows, so matches found by a
		            // chained request become the first rows.
		            if (isRefresh||mAdapter.getCount()==0)
		            {
		            		//刷新
		                mAdapter.refreshDatas(tmp_order);
		            }else
		            {
		            		//加载
		                mAdapter.loadMoreDatas(tmp_order);
		            }
                 // Load-more stays enabled while the server's page was full (10 rows), however
                 // few of them passed the filter.
                 mXlistView.setPullLoadEnable(orders==null||orders.size()>=10);
                 // Reached only after rows were shown; the empty paths close the loading page in
                 // onError.
                 closeLoadingPage();
		        }
            }

            @Override
            public void onError(Context context, ResultCode resultCode) {
            	// onSucceed calls this directly for empty results too, so it must close the
            	// loading page itself.
            	closeLoadingPage();
                // No orders get the "no order" picture; a failure gets the failure picture with
                // the server message.
                if (resultCode == ResultCode.NO_DATA){
                    showLoadLayout(true,R.drawable.no_order,getResources().getString(R.string.have_no_completed_order));
                }else {
                    showLoadLayout(true,R.drawable.load_faild,resultCode.msg);
                }
            }

            @Override
            public void onFinished(Context context, ResultCode resultCode) {
            	// Both the refresh header and the load-more footer are stopped, because which one
            	// started the request is not tracked.
            	mXlistView.stopLoadMore();
            	mXlistView.stopRefresh();
            }
        };
        
        // orderStatus 1 and a page size of 10 are sent; 10 is also the full-page test in
        // onSucceed, and the completed filter runs only on the client.
        RequestData data = new RequestData();
        data.orderStatus = 1;
        data.brhSeqNo = SeqNoUtils.createSeqNo(context);
        data.pageNumber=pageNum;
        data.pageSize=10;
        // With no stored user info, the request goes out without brhLoginName and brhCity.
        UserInfo info = UserInfoDAO.readUserInfo(context, UserInfo.class);
        if (info!=null){
            data.brhLoginName=info.getBrhLoginName();
            data.brhCity=info.getBrhCity();
        }
        ServerAPI.requestOrders(context, data, listener);
    }

    /**
     * true hides the list and shows the panel, false the reverse; the image and text are updated
     * in both cases so the panel is ready for later.
     */
    private void showLoadLayout(boolean isShow,int resId,String errorMsg){
        mXlistView.setVisibility(isShow?View.GONE:View.VISIBLE);
        mFailedLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
        mFailedImg.setImageResource(resId);
        mFailedTv.setText(errorMsg);
    }
    
    @Override
    public void destoryTime() {
    	super.destoryTime();
    	// Reverses the Attach in initViews so that MyOrderSubject no longer sends refresh notices
    	// to this fragment once it is torn down.
    	MyOrderSubject.getIntance().Detach(mOrderObserver);
    }
}
