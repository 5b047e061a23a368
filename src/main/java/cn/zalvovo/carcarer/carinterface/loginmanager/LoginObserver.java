/*
 * Callback that a login subject calls with the notified status.
 */
package cn.zalvovo.carcarer.carinterface.loginmanager;

public abstract interface LoginObserver {
	public abstract void Update(int loginStatus);
}
