/*
 * Holds every server endpoint address the client calls. Each address is built once, when the class
 * is initialized, by adding a path to HOST. HOST is read from the system property
 * "caredrive.host", with a default when the property is unset. ALIPAY_PAYFORCZ is the one entry
 * with no HOST prefix and is a bare path.
 */
package com.syvadex.caredrive.manager.client.util;

/**
 * Every constant except ALIPAY_PAYFORCZ is a static final string made by concatenating with HOST.
 * HOST is not a compile-time constant, so callers read these values at run time instead of having
 * them inlined. Paths are sent exactly as written, including their mix of "/app/" and "/App/"
 * prefixes, so keep each one's case unchanged when editing.
 */
public class URLs {
	/**
	 * The constants below copy this value while the class is being initialized; assigning HOST
	 * later changes only code that reads HOST directly, not any of the prebuilt addresses.
	 */
	public static String HOST = System.getProperty("caredrive.host", "http://api.caredrive.example");
	// 取验证码的地址
	public static final String GET_CHECK_CODE = HOST
			+ "/app/Public/getMobileCode";
	// 注册
	public static final String REGISTER = HOST + "/app/User/Reg";
	// 忘记密码
	public static final String RETURNPASS = HOST + "/App/User/ReturnPass";
	// 保存密码
	public static final String SAVEPASS = HOST + "/App/User/SavePass";
	// 登陆
	public static final String LOGIN = HOST + "/app/User/Login";
	// 获取洗车价格列表
	public static final String GET_XICHE_PRICE_LIST = HOST
			+ "/App/User/GetPriceList";
	// 下单
	public static final String ORDER_XIADAN = HOST + "/app/User/XiaDan";
	// 给他人下单
	public static final String XIA_DAN_FOROTHER = HOST
			+ "/App/User/XiaDanForOther";
	// 切换到待付款
	public static final String TO_PAY_ORDER = HOST + "/App/User/ToPayOrder";
	// 获取洗车服务列表
	public static final String GET_XICHE_SERVICE_LIST = HOST
			+ "/App/User/GetServiceList";
	// 洗车自动匹配人员
	public static final String GET_AUTO_SET_SERVICER = HOST
			+ "/App/User/AutoSetServicer";
	// 洗车订单取消原因
	public static final String GET_CANCEL_ORDER_REASON = HOST
			+ "/App/User/GetCancelOrderReson";
	// 取消订单
	public static final String CANCEL_ORDER = HOST + "/App/User/CancelOrder";
	// 获取订单列表
	public static final String GETORDER_LIST = HOST + "/App/User/GetOrderList";
	// 评价订单
	public static final String SUBMIT_COMMENT_ORDER = HOST
			+ "/app/User/SaveOrderMarking";
	// 根据订单号获取订单详细
	public static final String GET_ORDER_INFOBY_CODE = HOST
			+ "/App/User/GetOrderInfoByCode";
	// 支付宝支付
	public static final String NORMAL_URL = HOST + "/App/AliPay";
	// 获取代金券列表
	public static final String GetDaiJinJuanForUser = HOST
			+ "/App/User/GetDaiJinJuanForUser";
	// 获取未付款订单可用的代金券
	public static final String GetCustomerDaiJinJuanForUnPayOrder = HOST
			+ "/App/User/GetCustomerDaiJinJuanForUnPayOrder";
	// 修改订单状态
	public static final String SetOrderStatus = HOST
			+ "/App/User/SetOrderStatus";
	// 获取预估价格
	public static final String GET_YUGU_PRICE_BYJULI = HOST
			+ "/App/User/GetYuGuPriceByJuLi";
	// 获取救援的科目
	public static final String GET_JIUYUAN_KEMULIST = HOST
			+ "/App/User/GetJiuYuanKeMuList";
	// 客户充值订单
	public static final String ADDCUSTOMERPAYORDER = HOST
			+ "/App/User/AddCustomerPayOrder";

	// 上传头像
	public static final String UPLOAD_PHOTO = HOST + "/App/Member/SavePhoto";
	// 修改用户姓名、性别
	public static final String UPDATE_USERNAME_SEX = HOST
			+ "/app/User/SaveSex_XingMing";
	// 修改用户手机号码
	public static final String UPDATE_PHONE = HOST + "/app/User/SaveTel";
	// 获取收藏和黑名单
	public static final String GETCOLLECTION_BLACKLIST = HOST
			+ "/App/User/GetCollection_BlackList";
	// 获取所有活动
	public static final String GETALLACTIVITY = HOST
			+ "/App/User/GetAllActivity";

	// 修改当前位置
	public static final String UPDATE_MY_LOCATION = HOST
			+ "/app/User/SaveLatLng";
	// 获取我的预定
	public static final String GET_ORDER_LIST = HOST + "/app/User/GetOrderList";
	// 获取预定地点周围的司机
	public static final String GET_AROUND_DRIVER_LIST = HOST
			+ "/app/User/getJSON_SiJi";
	// 获取司机的评论信息
	public static final String GET_DRIVER_COMMENT_LIST = HOST
			+ "/app/User/GetOrderMarkingList";
	// 提交评论
	public static final String SUBMIT_COMMENT = HOST + "/app/User/SaveBackMsg";
	// 获取用户提醒信息
	public static final String GETCUSTOMERALERTINFO = HOST
			+ "/App/User/getCustomerAlertInfo";
	// 收藏司机和黑名单
	public static final String MANAGECUSTOMERCOLLECTION = HOST
			+ "/App/User/ManageCustomerCollection";
	// 获取 标签
	public static final String GetBiaoQianForPJ = HOST
			+ "/App/User/GetBiaoQianForPJ";
	// 首页广告图
	public static final String GetPicturesForIndex = HOST
			+ "/App/User/GetPicturesForIndex";

	// 充值支付路径
	public static final String ALIPAY_PAYFORCZ = "/PayForCZ";

}
