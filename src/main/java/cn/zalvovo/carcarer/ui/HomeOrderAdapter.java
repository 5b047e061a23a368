/*
 * Shows home-page orders from a static list and keeps their countdown text current. refreshDatas
 * and loadMoreDatas replace or extend the list and then move orders with zero grab times to the
 * front. Each freshly inflated row starts a ShopThread that posts a message to its holder's
 * Handler once a second. The Handler recomputes the remaining time of every ungrabbed order in the
 * shared list and redraws the list, and bindView then shows that text. These threads run until
 * stopTimers sets the shared flag.
 */
package cn.zalvovo.carcarer.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvovo.carcarer.entity.Order;
import cn.zalvovo.carcarer.ui.orders.UserOrderListAdapter;
import cn.zalvovo.carcarer.utils.DateTimeUtil;
import cn.zalvovo.carcarer.utils.GeneralModuleUtil;
import cn.zalvovo.carseller.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Title: HomeOrderAdapter.java
 * @Description:报单适配器，首页的订单适配器
 */
public class HomeOrderAdapter extends BaseAdapter {
	/** 订单集合 */
	static List<Order> mList = new ArrayList<Order>();
	/** 列表点击监听器 */
	private UserOrderListAdapter.OnOrderListClick mListener;

	/**
	 * 设置item监听器
	 * 
	 * @param listener
	 */
	public void setItemClickListener(UserOrderListAdapter.OnOrderListClick listener) {
		// A null listener is ignored and the previous one is kept.
		if (listener != null) {
			mListener = listener;
		}
	}

	/** 各行计时线程的退出标志, 页面销毁时置位 */
	private volatile boolean timersStopped;

	/**
	 * 停止各行的计时线程
	 */
	public void stopTimers() {
		// The flag is volatile, so each ShopThread sees it on its next loop check and ends within
		// about one second.
		timersStopped = true;
	}

	/**
	 * 清空数据
	 */
	public void clear() {
		if (mList != null) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 刷新数据
	 * 
	 * @param list
	 *            订单
	 */
	public void refreshDatas(List<Order> list) {
		if (list != null) {
			// mList is static, so this clears the list shared by every adapter and its row
			// handlers.
			this.mList.clear();
			this.mList.addAll(list);
			sortHaveGrab();
			notifyDataSetChanged();
		}
	}

	/**
	 * 加载更多数据
	 * 
	 * @param list
	 *            订单
	 */
	public void loadMoreDatas(List<Order> list) {
		if (list != null) {
			this.mList.addAll(list);
			sortHaveGrab();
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
		ViewHolder holder = null;
		// A holder, and with it a timer thread, is created only when a row view is inflated.
		// Reused views keep theirs, so there is one thread per inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_order_list_item, null);
			holder = new ViewHolder(convertView, this);
			// The listener is bound once per holder and reads the holder's position when clicked,
			// not the one from inflation.
			setOnItemClickListener(holder);
			holder.start();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Order order = getItem(position);
		holder.bindView(order, position, parent.getContext());
		return convertView;
	}

	/**
	 * 设置item点击监听
	 * 
	 * @param holder
	 *            ViewHolder
	 */
	private void setOnItemClickListener(final ViewHolder holder) {
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// holder.position is updated in every bindView call, so a reused row opens the
					// order it currently shows.
					mListener.onItemClickListener(getItem(holder.position));
				}
			}
		});
	}

	/**
	 * 排序已经抢单订单子放到最后
	 */
	private void sortHaveGrab() {
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			Order order = mList.get(i);
			// 未抢单的订单抢到最前方
			if (order.getGrabTimes() == 0) {
				// Each zero-grab order moves to index 0 as it is found, so these end up in reverse
				// order: [A(0), B(1), C(0)] becomes [C, A, B]. Moving an element forward leaves
				// the one at i+1 in place, so none is skipped.
				mList.remove(order);
				mList.add(0, order);
			}
		}
	}

	/**
	 * @ClassName: ViewHolder
	 */
	static class ViewHolder {
		/** item根布局 */
		private RelativeLayout itemView;
		/** 时间 */
		private TextView availableTime;
		/** 违章车牌号 */
		private TextView orderNum;
		/** 金额 */
		private TextView price;
		/** 违章代码 */
		private TextView violationDesc;
		/** 当前位置 */
		private int position;
		/** 适配器 */
		HomeOrderAdapter adapter;

		/**
		 * ViewHolder构造函数
		 * 
		 * @param view
		 *            当前item view
		 * @param adapter
		 *            adapter
		 */
		public ViewHolder(View view, HomeOrderAdapter adapter) {

			itemView = (RelativeLayout) view.findViewById(R.id.order_item_relative);
			availableTime = (TextView) view.findViewById(R.id.available_time);
			orderNum = (TextView) view.findViewById(R.id.order_item_num);
			price = (TextView) view.findViewById(R.id.order_item_price);
			violationDesc = (TextView) view.findViewById(R.id.order_item_violationDesc);
			this.adapter = adapter;
		}

		/**
		 * 启动计时器
		 */
		public void start(){
			// Each call starts one more thread.
			ShopThread shopThread=new ShopThread();
			shopThread.start();
		}
		/**
		 * 绑定item值
		 * 
		 * @param order
		 *            当前订单
		 * @param position
		 *            当前item下标
		 * @param context
		 *            上下文
		 */
		public void bindView(Order order, int position, Context context) {

			// This is the index the click listener reads.
			this.position = position;
			orderNum.setText(order.getCarNumber());
			price.setText(GeneralModuleUtil.saveTwoDecimals(order.getViolationPrice()));
			violationDesc.setText(order.getViolationCode());
			availableTime.setText(order.getTimeManager());
			// Green marks orders not yet grabbed, which sortHaveGrab placed at the top.
			if (order.getGrabTimes() == 0) {
				availableTime.setTextColor(context.getResources().getColor(R.color.green));
			} else {
				availableTime.setTextColor(context.getResources().getColor(R.color.gray));
			}
			
			
		}
		
		Boolean isExit = false;
		/**
		 * The no-argument Handler binds to the Looper of the thread that builds the holder, which
		 * is where getView runs, so the list and views are changed there.
		 */
		Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int count=0;//是否计时结束的标志
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date curDate = new Date(System.currentTimeMillis());
                String bDate=sdf.format(curDate);//系统时间
                // Every holder's handler walks the whole shared list, so with several rows the
                // same times are updated several times a second.
                for (int i = 0; i < HomeOrderAdapter.mList.size(); i++) {
                	//判断是否抢单
					if(HomeOrderAdapter.mList.get(i).getGrabTimes()==0){
						// A result of "0" is treated as an expired countdown.
						String timeManager=DateTimeUtil.getRemainTime(bDate, HomeOrderAdapter.mList.get(i).getInvalidTime());//返回剩余时间
	                	//判断是否倒计时结束，结束则设置已抢单
	                	if(timeManager.equals("0")){
	                		count++;
	                		// The order's grab count is not changed, so an expired order is
	                		// checked again and relabelled on every tick.
	                		timeManager="已抢单";
	                	}
	                	HomeOrderAdapter.mList.get(i).setTimeManager(timeManager);//把剩余时间传给各个对象
					}
                }
                // This redraw makes bindView show the new text, and it happens even when nothing
                // changed.
                adapter.notifyDataSetChanged();
            }
        };
		/**
		 * Runs off the main thread and only sends messages; all list changes happen in the
		 * handler.
		 */
		private class ShopThread extends Thread{
			@Override
			public void run() {
				// The thread posts one message per second until isExit is set or the adapter's
				// timers are stopped. Message handling runs on the thread the Handler was created on.
				while (!isExit && !adapter.timersStopped){
					Message message=Message.obtain();
					message.what=1;
					handler.sendMessage(message);
					try {
						// An interrupt is caught and the loop carries on, so only the two flags
						// end the thread.
						Thread.sleep(1000);//线程暂停1秒，单位毫秒
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				System.out.println("结束");
			}
		
		}
		
		private  long day;//天
	    private  long hour;//小时
	    private  long min;//分钟
	    private  long s;//秒
		/**
		 * 计算剩余时间
		 * 
		 * @param order
		 */
		private void showRemainTime(Order order) {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String bDate=sdf.format(curDate);//系统时间
			try {
				Date endDate=(sdf.parse(order.getInvalidTime()));//秒杀结束时间
				Date nowDate=(sdf.parse(bDate));
				long diff = endDate.getTime() - nowDate.getTime();//相减，获取时间差
				                day = diff / (1000*60*60*24);//天
				                hour = diff / (1000*60*60) - day * 24;//小时
				                min = diff / (1000*60) - day * 24 * 60 - hour * 60;//分钟
				                s = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;//秒
				                handler.sendMessageDelayed(handler.obtainMessage(0),0);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
	}
}
