/*
 * Lists the logged-in branch user's orders with status 1, ten per page, with pull-to-refresh and
 * load-more. One shared RequestData and a page counter feed every request. A failed or empty first
 * page swaps the list for an image-and-text panel, and tapping that panel retries. Tapping an
 * order opens the detail page with the Order in a Bundle. An observer attached to MyOrderSubject
 * reloads page 1 on status 1 until destoryTime detaches it.
 */
package cn.zalvovo.carcarer.ui.orders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.carcarer.carinterface.myordermanager.MyOrderSubject;
import cn.zalvovo.carcarer.carinterface.myordermanager.OrderObserver;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.entity.listQueryBrhOrder;
import cn.zalvovo.carcarer.ui.FragmentStarter;
import cn.zalvovo.carcarer.ui.SlidingExitFragment;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.views.xlistview.XListView;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.util.List;

/**
 * @ClassName UserOrderFragment
 * @Description 我的订单
 */
public class UserOrderFragment extends SlidingExitFragment {
    /**
     * Built once in initViews and changed on every request: the sequence number, page number and
     * page size are rewritten each time.
     */
    private RequestData mRequestData;
    private View.OnClickListener mOnclikListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Tapping the failure panel retries from page 1.
                case R.id.user_order_failed_layout:
                    requestOrderDatas(view.getContext(), mRequestData, true);
                    break;

                default:
                    break;
            }
        }
    };

    private XListView.IXListViewListener mXlistViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh(XListView xListView) {
            requestOrderDatas(xListView.getContext(), mRequestData, true);
        }

        @Override
        public void onLoadMore(XListView xListView) {
            // Load-more asks for the page after the last one requested.
            requestOrderDatas(xListView.getContext(), mRequestData, false);
        }
    };

    private UserOrderListAdapter mAdapter;

    private UserOrderListAdapter.OnOrderListClick mOrderListClick = new UserOrderListAdapter.OnOrderListClick() {
        @Override
        public void onItemClickListener(Order order) {
            Bundle bundle = new Bundle();
            // The detail fragment reads this Order back under the same "order" key.
            bundle.putSerializable("order", order);
            FragmentStarter.startMyOrderDetailFragment(UserOrderFragment.this, bundle, UserOrderFragment.class.getName(), FRAGMENT_TAG);
        }
    };

    private XListView mOrderListView;
    private LinearLayout mFailedLayout;
    private ImageView mFailedImg;
    private TextView mFailedTv;
    public static final String FRAGMENT_TAG = "UserOrderFragment";
    /**
     * The last page requested: a refresh sets it to 1 and each load-more adds 1, so after pages 1
     * and 2 the next load-more asks for 3.
     */
    private int pageNum;

    @Override
    protected View onChildCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_order, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mOrderListView = (XListView) view.findViewById(R.id.order_list);
        mAdapter = new UserOrderListAdapter();
        mOrderListView.setAdapter(mAdapter);
        mAdapter.setItemClickListener(mOrderListClick);
        mOrderListView.setXListViewListener(mXlistViewListener);
        mFailedLayout = (LinearLayout) view.findViewById(R.id.user_order_failed_layout);
        mFailedImg = (ImageView) view.findViewById(R.id.order_failed_img);
        mFailedTv = (TextView) view.findViewById(R.id.order_failed_txt);
        // The list starts visible and the panel hidden.
        showLoadLayout(false, R.drawable.no_order, getResources().getString(R.string.have_no_order));
        view.setOnClickListener(mOnclikListener);
        view.setOnClickListener(mOnclikListener);
        mFailedLayout.setOnClickListener(mOnclikListener);
        // Attached here and detached in destoryTime, so grabs made on the detail page refresh this
        // list while it exists.
        MyOrderSubject.getIntance().Attach(mOrderObserver);
        mRequestData = new RequestData();
        mRequestData.orderStatus = 1;
        UserInfo userInfo = UserInfoDAO.readUserInfo(view.getContext(), UserInfo.class);
        // Without stored user info no request is made, and the list stays empty.
        if (userInfo != null) {
            mRequestData.brhLoginName = userInfo.getBrhLoginName();
            mRequestData.brhCity = userInfo.getBrhCity();
            requestOrderDatas(view.getContext(), mRequestData, true);
        }


    }

    private void requestOrderDatas(final Context context, RequestData request, final boolean isRefresh) {
        // Hides the panel before each request, so an earlier error does not stay on screen.
        showLoadLayout(false, R.drawable.no_order, getResources().getString(R.string.have_no_order));
        // Each request gets a fresh sequence number.
        request.brhSeqNo = SeqNoUtils.createSeqNo(context);
        // The full loading page covers only an empty list, so a refresh over existing rows keeps
        // them visible.
        if (mAdapter.getCount() == 0) {
            showLoadingPage(R.id.my_oder_loading);
        }
        pageNum = isRefresh ? 1 : pageNum + 1;
        ObtainListener<List<listQueryBrhOrder>> listener = new ObtainListener<List<listQueryBrhOrder>>() {
            @Override
            public void onSucceed(Context context, List<listQueryBrhOrder> result) {
                List<Order> list = null;
                if (result.get(0) != null) {
                    list = result.get(0).getListQueryBrhOrder();
                }
                // An empty first page is treated as the no-data error, so it shows the no-order
                // panel.
                if (isRefresh && (list == null || list.size() == 0)) {
                    onError(context, ResultCode.NO_DATA);
                } else {
                    // A load-more onto existing rows appends; every other case, including
                    // load-more on an empty adapter, replaces the rows.
                    if (!isRefresh && mAdapter.getCount() != 0) {
                        mAdapter.loadMoreDatas(list);
                    } else {
                        mAdapter.refreshDatas(list);
                    }
                    // Load-more stays on only when a full page of 10 came back, or when the list
                    // is null; for example 7 rows turn it off.
                    mOrderListView.setPullLoadEnable(list == null || list.size() >= 10 ? true : false);
                    closeLoadingPage();
                }
            }

            @Override
            public void onError(Context context, ResultCode code) {
                closeLoadingPage();
                // No orders show the no-order image; a failure shows the failure image and the
                // server message.
                if (code == ResultCode.NO_DATA) {
                    showLoadLayout(true, R.drawable.no_order, getResources().getString(R.string.have_no_order));
                } else {
                    showLoadLayout(true, R.drawable.load_faild, code.msg);
                }
                // The server message is shown as a toast in both cases.
                Toaster.toast(code.msg);
            }

            @Override
            public void onFinished(Context context, ResultCode code) {
                // Both indicators are stopped, because the same listener serves refresh and
                // load-more.
                mOrderListView.stopLoadMore();
                mOrderListView.stopRefresh();
            }
        };
        // The page fields are set just before sending, after pageNum has been updated above.
        request.pageNumber = pageNum;
        request.pageSize = 10;
        ServerAPI.requestOrders(context, request, listener);
    }

    private void showLoadLayout(boolean isShow, int imageId, String errorMsg) {
        // isShow swaps the list for the panel; image and text are set even when the panel is
        // hidden.
        mOrderListView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mFailedLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mFailedImg.setImageResource(imageId);
        mFailedTv.setText(errorMsg);
    }

    @Override
    public void destoryTime() {
        // Detaching stops later notifications from triggering requests for this page.
        MyOrderSubject.getIntance().Detach(mOrderObserver);
    }

    private OrderObserver mOrderObserver = new OrderObserver() {
        @Override
        public void Update(int status) {
            // Only status 1, sent after a successful grab, reloads page 1.
            if (1 == status) {
                // A fragment that is no longer attached has no Activity to use as a Context, so
                // the reload is skipped.
                if (getActivity() != null) {
                    requestOrderDatas(getActivity(), mRequestData, true);
                }
            }
        }
    };
}
