/*
 * Shows the full details of one order and, only while the order is in the HAVE_GRAP state, offers
 * cancel and complete buttons. Cancel sends finish_status 1 directly. Complete opens
 * FinishiOrderFragment with the same order, and that screen submits status 0 together with photos.
 * After a successful cancel, attached MyOrderSubject observers are told to reload and this
 * fragment finishes.
 */
package cn.zalvovo.carcarer.ui.orders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvovo.carcarer.carinterface.myordermanager.MyOrderSubject;
import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.OrderState;
import cn.zalvovo.carcarer.entity.UserInfo;
import cn.zalvovo.carcarer.ui.BaseFragment;
import cn.zalvovo.carcarer.ui.FragmentStarter;
import cn.zalvovo.carcarer.utils.GeneralModuleUtil;
import cn.zalvovo.carcarer.utils.SeqNoUtils;
import cn.zalvovo.carcarer.utils.UserInfoDAO;
import cn.zalvovo.carcarer.views.Toaster;
import cn.zalvovo.carcarer.web.ObtainListener;
import cn.zalvovo.carcarer.web.RequestData;
import cn.zalvovo.carcarer.web.ResultCode;
import cn.zalvovo.carcarer.web.ServerAPI;
import cn.zalvovo.carseller.R;

import java.util.List;

public class MyOrderDetailFragment extends BaseFragment {
	/**
	 * Passed as the tag when this fragment starts FinishiOrderFragment.
	 */
	public static final String FRAGMENT_TAG = "MyOrderDetailFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_my_order_detail, null);
		initView(view);
		return view;
	}

	private void initView(View view) {	
		
		Bundle bundle = this.getArguments();
		final Order order = (Order) bundle.getSerializable("order");

		TextView price = (TextView) view.findViewById(R.id.user_order_detail_price);
		TextView city = (TextView) view.findViewById(R.id.user_order_detail_city);
		TextView adress = (TextView) view.findViewById(R.id.user_order_detail_adress);
		TextView time = (TextView) view.findViewById(R.id.user_order_detail_time);
		TextView grade = (TextView) view.findViewById(R.id.user_order_detail_grade);
		TextView carNum = (TextView) view.findViewById(R.id.user_order_detail_car_num);
		TextView my_order_detail_state = (TextView) view.findViewById(R.id.my_order_detail_state);
		TextView tvViolationDesc = (TextView)view.findViewById(R.id.tv_violationDesc);
		TextView tvSendOrderTime = (TextView)view.findViewById(R.id.tv_send_order_time);
		TextView tvGrabAmt = (TextView) view.findViewById(R.id.tv_order_item_price);
		
		LinearLayout llSendOrderTime = (LinearLayout)view.findViewById(R.id.ll_send_order_time);
		// The status string is parsed as an int. Values other than 8, 9 and 10 leave the state
		// label as the layout set it.
		int orderStatus = Integer.valueOf(order.getOrderStatus());
		switch (orderStatus){
		
			// Only status 8 shows the send-order row, with the grab valid time and a three-day
			// deadline note.
			case 8:
				my_order_detail_state.setText("审核通过");
				llSendOrderTime.setVisibility(View.VISIBLE);
				tvSendOrderTime.setText(order.getGrabValidTime()+"(请于三天内完成违章处理)");
				break;
			case 9:
				my_order_detail_state.setText("已完成订单");
				break;
			case 10:
				my_order_detail_state.setText("已结算");
				break;
		}
		// The grab amount is parsed from a string, while the violation price is passed to
		// saveTwoDecimals as it is.
		tvGrabAmt.setText(GeneralModuleUtil.saveTwoDecimals(Long.valueOf(order.getGrabAmt())));
		price.setText(GeneralModuleUtil.saveTwoDecimals(order.getViolationPrice()));
		city.setText(order.getViolationCity());
		adress.setText(order.getViolationAddress());
		time.setText(order.getViolationTime());
		grade.setText(order.getViolationCode());
		carNum.setText(order.getCarNumber());
		tvViolationDesc.setText(order.getViolationDesc());
		
		TextView my_order_detail_cancle = (TextView) view.findViewById(R.id.my_order_detail_cancle);
		TextView my_order_detail_sure = (TextView) view.findViewById(R.id.my_order_detail_sure);
		// The buttons are wired only for orders in the HAVE_GRAP state; otherwise the whole button
		// row is hidden.
		if(OrderState.HAVE_GRAP.state == Integer.valueOf(order.getOrderStatus())){
		
			// One listener serves both buttons and picks the action by view id.
			FinishOrderListener listener = new FinishOrderListener();
			listener.order = order;
			
			my_order_detail_cancle.setOnClickListener(listener);
			my_order_detail_sure.setOnClickListener(listener);
		}else{
			view.findViewById(R.id.my_order_detail_cancle_sure_linear).setVisibility(View.GONE);
		}

	}

	private class FinishOrderListener implements View.OnClickListener {
		Order order;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_order_detail_cancle: // 取消订单
				// Cancelling needs no photos, so it goes straight to the server with status 1.
				finishiOrder(order, 1);
				break;

			case R.id.my_order_detail_sure: // 完成订单
				// Completion is handed to FinishiOrderFragment with the same order in its
				// arguments.
				Bundle bundle = new Bundle();
				bundle.putSerializable("order", order);
				FragmentStarter.startFinishiOrderFragment(MyOrderDetailFragment.this, bundle, MyOrderDetailFragment.class.getName(), MyOrderDetailFragment.FRAGMENT_TAG);
				break;
				
			default:
				break;
			}
		}

	}

	/**
	 * 提交完成订单状态
	 * @param order 订单
	 * @param finishStatus 1: 取消 0：完成
	 */
	private void finishiOrder(Order order, final int finishStatus) {
		final UserInfo userInfo = UserInfoDAO.readUserInfo(
				getActivity(), UserInfo.class);
		RequestData request = new RequestData();
		request.brhSeqNo = SeqNoUtils.createSeqNo(getActivity());
		request.brhLoginName = userInfo.getBrhLoginName();
		request.orderId = order.getOrderId();
		request.itemId = order.getItemId();
		request.finish_status = finishStatus; // 1:取消订单 0:完成订单

		this.showProgressView(null);

		ServerAPI.requestFinishOrder(getActivity(), request,
				new ObtainListener<List<Object>>() {

					@Override
					public void onSucceed(Context context, List<Object> result) {
						// Notify(1) makes attached order lists reload before this screen closes;
						// the toast text depends on finishStatus.
						MyOrderSubject.getIntance().Notify(1);
						if(finishStatus == 1){
							Toaster.toast("取消订单成功");
						} else {
							Toaster.toast("订单完成提交");
						}

						finishFragment();
					}

					@Override
					public void onFinished(Context context, ResultCode code) {
						// Runs after success or error, so the progress view never stays up.
						MyOrderDetailFragment.this.closeProgressView();
					}

					@Override
					public void onError(Context context, ResultCode code) {
						Toaster.toast(code.msg);
					}
				});

	}
}
