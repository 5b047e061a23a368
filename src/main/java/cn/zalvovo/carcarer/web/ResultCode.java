/*
 * Maps numeric result codes to constants that each carry a user-facing Chinese message. getEnum
 * turns a code received from a response into its constant and falls back to UNKOWN for any code
 * that is not listed.
 */
package cn.zalvovo.carcarer.web;

public enum  ResultCode {
    //请注意关键字“code”
    SUCCESS(0, "成功"),//OK，表示成功
    MESSAGE_CHECK_FAILED(1,"信息校验失败"),//信息校验失败
    USER_EXIST(2,"注册用户名已存在"),//注册用户名已存在
    CHANNEL_NO_AUTHORITH(3,"提供渠道号无权限"),//提供渠道号无权限
    SIGN_FAILED(4,"签名失败"),//签名失败
    PWD_DECODE_FAILED(5,"密码解密失败"),//密码解密失败
    NO_CITY_INFOMATION(6,"无此城市信息"),//无此城市信息
    CHANNEL_OR_BUSINESS_EMPTY(7,"经销商渠道号或者业务流水为空"),//经销商渠道号或者业务流水为空
    BUSINESS_REPEAT(8,"务流水号重复"),//务流水号重复
    USER_NOT_EXIST(9,"该用户不存在"),//该用户不存在
    PWD_ERROR(10,"密码错误"),//密码错误
    ORGANIZATION_NOT_READY(11,"机构状态未就绪"),//机构状态未就绪
    QUERY_PAGE_ERROR(12,"查询分页信息有误"),//查询分页信息有误
    ORDER_NOT_EXIST(13,"订单不存在或订单不唯一"),//订单不存在或订单不唯一
    ORDER_HAVE_BEEN_GRAB(14,"该订单已被成功抢单"),//该订单已被成功抢单
    ORDER_INVALID(15,"该订单已失效"),//该订单已失效
    ORDER_PRICE_INVALID(16,"抢单金额不合法"),//抢单金额不合法

    ORDER_HAVE_BEEN_SUBMITTED(17,"您已提交抢单申请"),//您已提交抢单申请
    ORDER_BREAKUP(18,"订单完结状态不合法"),//订单完结状态不合法
    USER_NOT_LOGIN(110,"未登录,点击屏幕登录"),//未登录

    SERVER_ERROR(99,"系统异常,请稍后重试"),
    NET_ERROR(99999,"网络不给力,请稍后重试"),
    NO_DATA(99997,"您暂无订单哦！"),

    UNKOWN(10099,"未知错误");



    /**
     * code码
     */
    public int code;

    public String msg;

    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code matches. For
     * example, getEnum(14) gives ORDER_HAVE_BEEN_GRAB, while an unlisted code such as 42 gives
     * UNKOWN (10099). Every code listed is distinct, so declaration order does not change which
     * constant is returned.
     */
    public static ResultCode getEnum(int code) {
        for(ResultCode resultCode : values()) {
            if(resultCode.code == code) {
                return resultCode;
            }
        }

        return UNKOWN;
    }


}
