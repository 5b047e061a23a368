/*
 * Callback the order subject calls with the status passed to Notify.
 */
package cn.zalvovo.carcarer.carinterface.myordermanager;

public abstract interface OrderObserver {
	public abstract void Update(int status);
}
