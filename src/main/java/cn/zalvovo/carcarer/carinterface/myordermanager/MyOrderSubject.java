package cn.zalvovo.carcarer.carinterface.myordermanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared subject for order-state observers, created eagerly on class load.
 */
public class MyOrderSubject {
	
	/**是否使用过*/
	private int isUse;
	private List<OrderObserver> orderObservers=new ArrayList<OrderObserver>();
	private static MyOrderSubject orderSubject=new MyOrderSubject();
	
	private MyOrderSubject(){
		
	}
	public static MyOrderSubject getIntance(){
		return orderSubject;
	}
	public int getIsUse() {
		return isUse;
	}
	public void setIsUse(int isUse) {
		this.isUse=isUse;	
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
	 * @param isUse 
	 */	
	public void Notify(int isUse) {
		// The value is stored before observers run, so they see it through getIsUse.
		this.isUse=isUse;
		// Observers must not attach or detach here, or iteration fails with
		// ConcurrentModificationException.
		for (OrderObserver orderObserver : orderObservers) {
			orderObserver.Update(isUse);
		}
	}
}
