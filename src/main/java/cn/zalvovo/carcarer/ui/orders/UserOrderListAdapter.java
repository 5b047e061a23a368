/*
 * List adapter for the user's orders: refreshDatas replaces the rows, loadMoreDatas appends a
 * page, and clear empties the list. Each row caches its views in a ViewHolder stored as the row's
 * tag. Taps on a row's order_item_relative area go to the listener given to setItemClickListener.
 */
package cn.zalvovo.carcarer.ui.orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.entity.OrderState;
import cn.zalvovo.carcarer.utils.GeneralModuleUtil;
import cn.zalvovo.carseller.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单适配器：车牌号、抢单金额、违章、订单状态
 */
public class UserOrderListAdapter extends BaseAdapter {

	public interface OnOrderListClick {
		void onItemClickListener(Order order);
	}

	private final List<Order> mList = new ArrayList<Order>();
	private OnOrderListClick mListener;

	public void setItemClickListener(OnOrderListClick listener) {
		mListener = listener;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	/** A null list leaves the rows unchanged. */
	public void refreshDatas(List<Order> list) {
		if (list != null) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public void loadMoreDatas(List<Order> list) {
		if (list != null) {
			// Appends after the existing rows; duplicates are not filtered.
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Order getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_order_list_item, null);
			holder = new ViewHolder(convertView);
			// The holder is stored in the tag so a recycled row skips the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.bindView(getItem(position), parent.getContext());
		return convertView;
	}

	private class ViewHolder implements View.OnClickListener {
		private final TextView carNum;
		private final TextView price;
		private final TextView violation;
		private final TextView state;
		private Order order;

		ViewHolder(View view) {
			view.findViewById(R.id.order_item_relative).setOnClickListener(this);
			carNum = (TextView) view.findViewById(R.id.order_item_num);
			price = (TextView) view.findViewById(R.id.order_item_price);
			violation = (TextView) view.findViewById(R.id.order_item_violationDesc);
			state = (TextView) view.findViewById(R.id.my_order_state);
		}

		void bindView(Order order, Context context) {
			// Rebinding the order on each call makes a recycled row's tap report the order it
			// shows now, not the one it first held.
			this.order = order;
			carNum.setText(order.getCarNumber());
			// grabAmt is fen stored as text, so "1230" becomes "12.30元"; a non-numeric value
			// throws NumberFormatException.
			price.setText(GeneralModuleUtil.saveTwoDecimals(Long.valueOf(order.getGrabAmt())) + "元");
			violation.setText(order.getViolationDesc());
			// orderStatus must be a numeric string; the resulting OrderState supplies both the
			// label and a color resource id.
			OrderState orderState = OrderState.getEnum(Integer.parseInt(order.getOrderStatus()));
			state.setText(orderState.msg);
			state.setTextColor(context.getResources().getColor(orderState.color));
		}

		@Override
		public void onClick(View v) {
			// Taps made before a listener is set are ignored.
			if (mListener != null) {
				mListener.onItemClickListener(order);
			}
		}
	}
}
