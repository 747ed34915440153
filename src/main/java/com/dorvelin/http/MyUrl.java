/*
 * Holds every server endpoint the app calls and the form-field names sent with them, all as string
 * constants. Each public URL is HTTP_HEAD plus a fixed action suffix, joined when the class is
 * initialised, so all endpoints move together when HTTP_HEAD changes. No URL carries query
 * parameters; callers pass them separately as a map keyed by UrlParam names, as LikeUserArea does
 * with USER_INFO and VolleyClient. Two UrlParam keys, RECHARGE_MONEY and PAY_MONEY, are both
 * "money", so a map filled with both keeps only the value put last.
 */
package com.dorvelin.http;

/**
 * 存放请求的URL与公共的请求参数名称
 * 
 */
public class MyUrl {
	/**
	 * Private and empty so the class cannot be instantiated; every member is a static constant
	 * read through the class name.
	 */
	private MyUrl() {

	}

	/**
	 * None of the public endpoints below are built from these three private prefixes; each one is
	 * built from HTTP_HEAD instead. HTTP_HEAD is read from the system property chgstation.server
	 * once, when MyUrl is initialised, and falls back to the built-in default host when the
	 * property is unset. The property must therefore be set before anything first touches MyUrl.
	 * Suffixes such as csApp_getBalance are appended with no separator, so a property value must
	 * end with a slash, or the path and the suffix run together into one segment.
	 */
	private static final String HOST = "203.0.113.10:8080/";
	private static final String PROTOCOL = "http://203.0.113.20:8080/AppServer/";
	private static final String CDKZ_HEAD = "http://203.0.113.30:8080/COHGAppServer/";
	// 所有请求地址的公共前缀
	public static final String HTTP_HEAD = System.getProperty("chgstation.server",
			"http://www.chargeserver.example:8080/AppServer/");

	// 微信充值
	public static final String WX_RECHARGE = HTTP_HEAD + "notifyRecharge.do";

	// 微信支付
	public static final String WX_PAY = HTTP_HEAD + "notify.do";
	// 登录
	public static final String USER_LOGIN = HTTP_HEAD
			+ "userManageAction_phonelogin";
	// 初始化充电站列表
	public static final String INIT_STATIONS = HTTP_HEAD
			+ "csApp_initStations";
	// 查询充电站
	public static final String QUERAY_STATION = HTTP_HEAD
			+ "csApp_queryLikeStation";
	// 获取充点桩状态列表
	public static final String GET_CHARGE_GUN = HTTP_HEAD
			+ "csApp_getChargePole";
	// 根据二维码开始充电
	public static final String START_CHARGEPOLE = HTTP_HEAD
			+ "csApp_opearChargepole";
	// 停止充电
	public static final String STOP_CHARGE = HTTP_HEAD + "csApp_payBilling";

	// 注册
	public static final String USER_REG = HTTP_HEAD
			+ "userManageAction_addMobilePhone";

	// 账户余额
	public static final String GET_BALANCE = HTTP_HEAD + "csApp_getBalance";
	// 未支付订单
	public static final String GET_NO_PAY = HTTP_HEAD + "csApp_getNoPayBill";
	// 充值
	public static final String RECHARGE = HTTP_HEAD + "csApp_rechargePhone";
	// 金额明细
	public static final String GET_MONEY_RECORD = HTTP_HEAD
			+ "csApp_getMoneyRecord";
	// 获取充电站信息
	public static final String GET_STATION_INFO = HTTP_HEAD
			+ "csApp_getStationInfo";
	// 设置充电站收藏 或取消收藏
	public static final String ADD_STATION_COLLECTION = HTTP_HEAD
			+ "csApp_addCollectitem";
	/**
	 * Removes a station from the favourites; the comment above ADD_STATION_COLLECTION covers both
	 * entries, and they differ only in the action suffix, csApp_addCollectitem versus
	 * csApp_delCollectitem.
	 */
	public static final String DEL_STATION_COLLECTION = HTTP_HEAD
			+ "csApp_delCollectitem";
	// 获取充电站收藏列表
	public static final String GET_STATION_COLLECTIONS = HTTP_HEAD
			+ "csApp_queryCollectItem";
	// 获取充电站数据 以及评论
	public static final String GET_STATION_COMMENT = HTTP_HEAD
			+ "csApp_getStationComment";
	// 获取充电站详情
	public static final String GET_DETAIL_STATION = HTTP_HEAD
			+ "csApp_getDetailStation";
	// 充电站评论
	public static final String SEND_STATION_COMMENT = HTTP_HEAD
			+ "csApp_setUpComment";
	// 充电站回复
	public static final String SEND_STATION_REPLY = HTTP_HEAD
			+ "csApp_setUpReply";
	// 新闻列表获取
	public static final String GET_NEWS_LIST = HTTP_HEAD + "csApp_getNews";
	// 查询充点记录
	public static final String GET_CHG_RECORD = HTTP_HEAD
			+ "csApp_getChargeRecord";
	// 充电订单
	public static final String PAY_BILL = HTTP_HEAD + "csApp_paid";
	// 密码重置
	public static final String PASSWORD_RESET = HTTP_HEAD
	+"userManageAction_resetPassword";
	// 关注
	public static final String ADD_ATTEATION = HTTP_HEAD	+"userManageAction_addmFollows";
	// 取消关注
	public static final String DELETE_ATTEATION = HTTP_HEAD	+"userManageAction_delFollows";
	// 用户资料修改
	public static final String USER_EDIT = HTTP_HEAD + "userManageAction_ModifyAppUser";
	// 添加毛泡
	public static final String ADD_MAOPAO = HTTP_HEAD + "mpApp_addMaopao";
	// 查询毛泡
	public static final String GET_MAOPAO_LIST = HTTP_HEAD + "mpApp_getAllMaopaos";
	// 查询所有评论
	public static final String GET_MAOPAO_DETAIL = HTTP_HEAD + "mpApp_getAllMaopaoComments";
	// 查询用户信息
	public static final String USER_INFO = HTTP_HEAD+ "userManageAction_getUserInfo";
	// 查询关注列表
	public static final String QUERY_FOLLOW = HTTP_HEAD+ "userManageAction_queryFollow";
	// 查询粉丝列表
	public static final String QUERY_FANS = HTTP_HEAD+ "userManageAction_queryFans";
	// 毛泡点赞
	public static final String ADD_MAOPAO_LIKES = HTTP_HEAD+ "mpApp_addlikes";
	// 毛泡撤销赞
	public static final String DELETE_MAOPAO_LIKE = HTTP_HEAD+ "mpApp_delMaopaoLikes";
	// 毛泡评论
	public static final String ADD_MAOPAO_COMMENT = HTTP_HEAD+ "mpApp_addMaopaoComment";
	// 删除毛泡
	public static final String DELETE_MAOPAO = HTTP_HEAD + "mpApp_delMaopao";
	// 删除毛泡评论
	public static final String DELETE_MAOPAO_COMMENT = HTTP_HEAD + "mpApp_delMaopaoComment";
	// 反馈
	public static final String FEED_BACK = HTTP_HEAD + "csApp_addFeedback";
	// 查询发票
	public static final String QUERY_INVOLICE = HTTP_HEAD + "bill_querySum";
	// 查询充点记录详情
	public static final String QUERY_DETILINVOLICE = HTTP_HEAD + "bill_queryDepositSlip";
	// 发票信息添加
	public static final String UPDATA_INVOCE = HTTP_HEAD + "bill_addInvoice";
	// 查询地址
	public static final String QUERY_ADDR = HTTP_HEAD + "bill_queryBilladdr";
	// 添加地址
	public static final String ADD_ADDR = HTTP_HEAD + "bill_addBilladdr";
	// 更新地址
	public static final String UPDATA_ADDR = HTTP_HEAD + "bill_updateBilladdr";
	// 删除地址
	public static final String DELECT_ADDR = HTTP_HEAD + "bill_delBilladdr";
	// 用户验证
	public static final String USER_AUTH = HTTP_HEAD
			+ "userManageAction_validate";

	// 请求参数的名字
	public static class UrlParam {
		// 空请求标记
		public static final String LOGIN_REG_FLAG = "flag";
		// 请求校验码的名字
		public static final String AUTH_CODE = "check";
		// 用户毛泡id
		public static final String AC_MYOUID = "myouId";

		// 用户唯一标识符
		public static final String USER_ID = "userId";
		// 用户手机号码
		public static final String PHONE_NUM = "phoneNum";
		// 密码
		public static final String PASSWORD = "password";

		// 查询充电站的名字
		public static final String QUERY_STATION_NAME = "csName";
		// 充电枪ID
		public static final String GUN_ID = "gunId";
		// 扫二维码所获取到的数据
		public static final String START_QRCODE = "qrcode";
		// 用户付费的类型
		public static final String PAY_TYPE = "paidType";
		// 充值金额
		public static final String RECHARGE_MONEY = "money";
		// 充值流水
		public static final String TRADENO = "tradeNo";
		// 充电桩ID
		public static final String POLE_ID = "poleId";
		// 充电站ID
		public static final String STATION_ID = "stationId";
		// 开始评论的开始的序号
		public static final String START_PAGE = "page";
		// 查询的数目
		public static final String PAGE_SIZE = "pageSize";
		// 评论的ID
		public static final String COMMENT_ID = "comment_id";
		// 评论发起人的名字
		public static final String COMMENT_NAME = "comment_Name";
		// 评论的内容
		public static final String COMMENT_TEXT = "comment_Text";
		// 回复的ID
		public static final String REPLY_ID = "reply_id";
		// 回复发起人
		public static final String REPLY_NAME = "reply_Name";
		// 回复内容
		public static final String REPLY_TEXT = "reply_Text";

		// 评论时间
		public static final String COMMENT_TIME = "comment_Time";
		// 回复时间
		public static final String REPLY_TIME = "reply_Time";

		// 帖子ID
		public static final String M_ID = "mId";
		// 查询开始金额基准
		public static final String STAR_NUM = "startNum";
		// 查询起始日期
		public static final String QUERY_CHG_START_TIME = "beginTime";
		// 查询结束日期
		public static final String QUERY_CHG_STOP_TIME = "endTime";
		// 付款金额
		public static final String PAY_MONEY = "money";
		//毛泡内容
		public static final String MAOPAO_CONTENT = "mContent";
		//毛泡设备
		public static final String MAOPAO_DEVICE = "mDevice";
		//毛泡用户ID
		public static final String MAOPAO_OWNER_ID = "mOwnerId";
		//毛泡用户昵称
		public static final String MAOPAO_OWNER_NICKNAME = "mNickName";
		//毛泡用户头像
		public static final String MAOPAO_OWNER_HEAD = "mHead";
		//毛泡ID
		public static final String MAOPAO_ID = "mMaopaoId";
	}
}
