/*
 * Gathers the app's constants into nested classes by purpose. These cover preference file and
 * keys, order states and list categories, photo request codes, broadcast actions, bundle keys, and
 * user and login states, plus one long update value.
 */
package cn.zalvovo.carcarer.constants;

/**
 * Every field is a static final primitive or string, which Java inlines into the classes that use
 * it, so a changed value takes effect only where those callers are recompiled.
 */
public class Global {
    /**
     * 动态配置文件存储键值
     *
     */
    public static final class SharePerenceKey {
        /**
         * share_perence文件名
         */
        public static final String SHARE_PERENCES_FILE_NAME = "carcar_config";
        /**
         * 用户信息对象String类型键值
         */
        public static final String USER_INFO = "user_info";
        /**
         * 保存地址
         */
        public static final String ORDER_ADDRESS="orderAddress";
        /**
         * 保存更新时间
         */
        public static final String UPDATE_TIME="orderUpdateTime";
        
        /**
         * Holds a place name rather than a key name, unlike the other entries in this group.
         */
        public static final String DEFAULT_ADDRESS="菲律宾";
        
        /**
         * 保存开关状态
         */
        public static final String CHECK_STATE="isChecked";
    }
    
     /**
      *订单列表状态 
      */
    public static final class OrderState{
    	/**
    	 *审核中 
    	 */
    	public static final int NO_EXAMIED=0;
    	/**
    	 * 已审核
    	 */
    	public static final int HAS_EXAMIED=1;
    	/**
    	 * 默认
    	 */
    	public static final int DEFAULT=9999;
    }
    
    /**
     * 查看图片常量 
     */
    public static final class CameraAndAlbum{
    	/**
    	 * 从相册选取
    	 */
    	public static final int PHOTO_PICKED_WITH_ALBUM=10000;
    	/**
    	 * 从相机拍摄
    	 */
    	public static final int PHOTO_PICKED_WITH_CAMERA = 10001;
    	/**
    	 * 剪切返回码
    	 */
    	public static final int CROP_RESULT_CODE=999;
    }
    
    /**
     * 消息通告
     */
    public static final class BroadCast{
    	/**
    	 * 设置开关按钮状态
    	 */
    	public static final String SWITCH_BUTTON_STATE="check_state";
    	/**
    	 * 用户状态改变
    	 */
    	public static final String ACTION_STATE_CHANGED="action_changed";
    	
    }
    
    /**
     * 捆绑数据
     */
    public static final class BundleKey{
    	/**
    	 * Sender and receiver of the order Bundle must both use this same string.
    	 */
    	public static final String ORDER_BUNDLE="order";
    }
    
    /**
     * 用户注册状态
     */
    public static final class Register{
    	/**
    	 * 注册页面显示状态
    	 */
    	public static final String REGISTER_BUNDLE="Register";
    }
    
    /**
     * 订单列表的分类
     */
    public static final class Asortment{
    	/**
    	 * 全部
    	 */
    	public static final int ALL=0;
    	/**
    	 * 应收账款
    	 */
    	public static final int DEALING=1;
    	/**
    	 * 待审批
    	 */
    	public static final int CHECKING=2;
    	/**
    	 * 已完成
    	 */
    	public static final int DONE=3;
    	/**
    	 * 已退单
    	 */
    	public static final int DRAWBACK=4;
    }
    
    /**
     * 用户状态
     */
    public static final class UserStatus{
    	/**
    	 * 审批通过,正式用户
    	 */
    	public static final int LEGAL=0;
    	/**
    	 * 正在审批,体验用户
    	 */
    	public static final int CHECKING=1;
    	/**
    	 * 服务器推送过来的用户合法状态键值
    	 */
    	public static final String PUSH_LEGAL="userStatusLegal";
    	
    }
    
    /**
     * 登录状态
     */
    public static final class LoginState{
    	 /**
    	  * 已登录
    	  */
        public static final int LOGINED = 1;
        /**
         * 未登录
         */
        public static final int NO_LOGIN = 0;
        /**
         * 登录状况key
         */
        public static final int LOGIN_STATUS = 2;
    }
    
    /**
     * Separate from SharePerenceKey.UPDATE_TIME, which is a preference key string; references must
     * name the right class to get this long rather than that key.
     */
    public static final long UPDATE_TIME=30000;
}
