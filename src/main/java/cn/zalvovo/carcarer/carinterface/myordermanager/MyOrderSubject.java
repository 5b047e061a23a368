package cn.zalvovo.carcarer.carinterface.myordermanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared subject for order-state observers, created eagerly on class load.
 */
public class MyOrderSubject {
	
	/**通知的订单状态*/
	private int status;
	private List<OrderObserver> orderObservers=new ArrayList<OrderObserver>();
	private static MyOrderSubject orderSubject=new MyOrderSubject();
	
	private MyOrderSubject(){
		
	}
	public static MyOrderSubject getIntance(){
		return orderSubject;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status=status;	
	}
	
	
	/**
	 * 订阅
	 * @param orderObserver
	 */
	public void Attach(OrderObserver orderObserver) {
		orderObservers.add(orderObserver);
	}

	/**
	 * 取消订阅
	 * @param orderObserver
	 */
	public void Detach(OrderObserver orderObserver) {
		orderObservers.remove(orderObserver);
	}

	/**
	 * 通知我的订单状态
	 * @param status 
	 */	
	public void Notify(int status) {
		// The value is stored before observers run, so they see it through getStatus.
		this.status=status;
		// Observers must not attach or detach here, or iteration fails with
		// ConcurrentModificationException.
		for (OrderObserver orderObserver : orderObservers) {
			orderObserver.Update(status);
		}
	}
}
