/*
 * Holds a resource id and a description that starts as a placeholder string.
 */
package cn.zalvovo.carcarer.entity;

public class BannerEntity {
	/**
	 * res id
	 */
	public int resId;
	public String desc = "xxxx";
}
