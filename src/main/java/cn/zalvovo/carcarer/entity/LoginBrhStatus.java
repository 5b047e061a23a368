/*
 * Maps merchant status codes 0 to 3 to constants carrying the code and a Chinese display message,
 * and resolves a raw code back to its constant.
 */
package cn.zalvovo.carcarer.entity;

/**
 * 用户登陆状态
 */
public enum LoginBrhStatus {
	/**
	 * 已经审核的商户
	 */
	EXAMINED(0, "已审核"),
	/**
	 * 待审核的商户
	 */
	EXAMINING(1, "待审核"),
	/**
	 * 审核失败的商户
	 */
	EXAMINE_FAILED(2, "审核未通过"), 
	/**
	 * 其他状态
	 */
	CLOSE(3, "关闭"), ;

	LoginBrhStatus(int status, String msg) {
		this.status = status;
		this.msg = msg;
	}

	public int status;
	public String msg;

	/**
	 * 获取商户状态类型，未匹配时返回 CLOSE
	 */
	public static LoginBrhStatus getEnum(int status) {
		// A linear scan over the four constants; the first one whose code equals the argument
		// wins.
		LoginBrhStatus[] values = values();
		for (LoginBrhStatus codeEnum : values) {
			if (codeEnum.status == status) {
				return codeEnum;
			}
		}
		// Any code with no match, such as 7 or -1, ends here.
		return CLOSE;
	}
}
