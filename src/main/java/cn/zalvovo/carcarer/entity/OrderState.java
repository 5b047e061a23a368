package cn.zalvovo.carcarer.entity;

import cn.zalvovo.carseller.R;

/**
 * Order state infomations
 * 
 */
public enum OrderState {
	/**
	 * UNKNOW, the orderState is not exist or not matched;
	 */
	UNKNOW(999, R.color.color_have_unknown, "未知订单状态"),
	/**
	 * HAVE_GRAP, the order has grapped by car user
	 */
	HAVE_GRAP(8, R.color.color_have_grap, "已审核"),
	/**
	 * HAVE_COMPLETED, the order has completed by car user
	 */
	HAVE_COMPLETED(9, R.color.color_have_completed, "已完成"),
	/**
	 * HAVE_PLAYED, the order has payed by car user
	 */
	HAVE_PLAYED(10, R.color.color_have_payed, "已结算"),

	/**
	 * The lone semicolon ends the constant list, so new constants can be added above it with a
	 * trailing comma.
	 */
	;

	/**
	 * color holds an Android color resource id, not an ARGB value, so resolve it through resources
	 * before drawing.
	 */
	OrderState(int state, int color, String msg) {
		this.state = state;
		this.msg = msg;
		this.color = color;
	}

	public int state;
	public String msg;
	public int color;

	/**
	 * Any unmatched code, including a missing or negative one, yields UNKNOW, never null.
	 */
	public static OrderState getEnum(int state) {
		OrderState[] values = values();
		for (OrderState orderState : values) {
			if (orderState.state == state) {
				return orderState;
			}
		}
		return UNKNOW;
	}

}
