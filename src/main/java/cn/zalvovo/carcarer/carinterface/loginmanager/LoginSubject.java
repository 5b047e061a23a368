package cn.zalvovo.carcarer.carinterface.loginmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored status and notified status are separate: Notify never updates loginStatus.
 */
public abstract class LoginSubject {
	private List<LoginObserver> observers = new ArrayList<LoginObserver>();

	//保存登录状态
	private int loginStatus;
	
	
	/**
	 * @return the loginStatus
	 */
	public int getLoginStatus() {
		return loginStatus;
	}
	/**
	 * @param loginStatus the loginStatus to set
	 */
	public void setLoginStatus(int loginStatus) {
		
		this.loginStatus = loginStatus;
	}
	
	/**
	 * 订阅
	 * @param observer
	 */
	public void Attach(LoginObserver observer) {
		observers.add(observer);
	}

	/**
	 * 取消订阅
	 * @param observer
	 */
	public void Detach(LoginObserver observer) {
		// Removes one matching entry; an observer attached twice stays attached once.
		observers.remove(observer);
	}

	/**
	 * 通知登录状态
	 * @param loginStatus 
	 */
	public void Notify(int loginStatus) {
		// Detaching from inside Update during this loop throws ConcurrentModificationException.
		for (LoginObserver o : observers) {
			o.Update(loginStatus);
		}
	}
}
