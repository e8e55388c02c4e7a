/*
 * Builds request URLs from static host settings plus the script-name constants below.
 */
package pts.lianshang.hangye.data;

/**
 * 请求网络数据接口类
 * 
 */
public class InterfaceValues {

	// 域名
	public static String PARENT = "";
	// 行业模板
	public static String HANGYE = "";
	// 行业模板id
	public static String APPID = "";

	public static String APPKEY = "";

	/**
	 * The result joins the http scheme, PARENT, a slash, HANGYE, then /androidapi/ and the script
	 * name, and ends with ?w= followed by APPID. For example, HOME gives
	 * PARENT/HANGYE/androidapi/index_json.php?w=APPID after the scheme.
	 */
	public static final String createURL(String php) {
		return "http://" + PARENT + "/" + HANGYE + "/androidapi/" + php
				+ "?w=" + APPID;
	}

	/**
	 * No slash is inserted between APPKEY and l, so l must carry its own leading separator.
	 */
	public static final String createUploadedImageURL(String l) {
		return "http://" + PARENT + "/" + APPKEY + l;
	}

	//行业资讯
	public static final String ZIXUN_LIST = "indexarticlec.php";
	/**
	 * Some list and detail constants share the same script, so the request target alone does not
	 * tell the two apart.
	 */
	public static final String ZIXUN_DETAIL = "indexarticlec.php";
	public static final String ZIXUN_TYPELIST = "article_json.php";

	//产品信息
	public static final String PDC_LIST = "indexproduct.php";
	public static final String PDC_DETAIL = "indexproduct.php";
	public static final String PDC_TYPELIST = "product_json.php";
	
	//内容页
	public static final String NEWS_CONTENT_WEB = "indexticlecshow.php";
	public static final String SHOP_CONTENT = "indexmember.php";
	
	//商家
	public static final String SHOP_LIST = "indexmember.php";
	public static final String SHOP_TYPELIST = "member_json.php";
	
	//求购信息
	public static final String QG_LIST = "indexbuy.php";
	public static final String QG_DETAIL = "indexbuy.php";
	public static final String QG_TYPELIST = "buy_json.php";
	
	//发布
	public static final String PUBLISH_SUPPLY = "indexproductadd.php";
	public static final String PUBLISH_BUY = "indexbuy_add.php";
	public static final String UPLOAD = "upload_cniyv.php";
	/**
	 * These values are upload category names rather than script names, so they are not meant to be
	 * passed to createURL.
	 */
	public static final String UPLOAD_TYPE_PDC = "product";
	public static final String UPLOAD_TYPE_ARTICLE = "article";
	public static final String UPLOAD_TYPE_MEMBER = "manager";
	public static final String UPLOAD_TYPE_BUY = "buy";
	
	//首页
	public static final String HOME = "index_json.php";
	//证书
	public static final String RENZHENG = "indexcertificate.php";
	//评分
	public static final String SCORE = "indexcompanyscore.php";
	//评论
	public static final String COMMENT = "indexcomments.php";
	//更多
	public static final String MORE_BANNER = "indexmore_banner.php";
	//关于我们
	public static final String ABOUTUS = "indexpage.php";
	
	//注册
	public final static String REGISTER = "1487/indexregister.php";
	//登录
	public final static String LOGIN = "1487/indexlogin.php";
	//意见反馈
	public final static String FEEDBACK = "indexfeedback.php";
	//二维码
	public final static String QR_CODE = "code.php";

}
