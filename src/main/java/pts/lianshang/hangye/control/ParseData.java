/*
 * Turns JSON text from the server into the app's data beans, and every public parse method returns
 * null instead of throwing when the text or its structure fails to parse. Flat objects are filled
 * by reflection in fill, which matches each one-String-argument setter to a JSON key. List
 * responses fill their top-level fields the same way and then build the list field with fillList
 * from the array under "list". Categories are parsed by hand, recursively, because they nest.
 */
package pts.lianshang.hangye.control;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import pts.lianshang.hangye.data.BannerItemBean;
import pts.lianshang.hangye.data.CommentItemBean;
import pts.lianshang.hangye.data.CommentListBean;
import pts.lianshang.hangye.data.HomeBean;
import pts.lianshang.hangye.data.LoginResultBean;
import pts.lianshang.hangye.data.NewsItemBean;
import pts.lianshang.hangye.data.NewsListBean;
import pts.lianshang.hangye.data.PdcItemBean;
import pts.lianshang.hangye.data.PdcListBean;
import pts.lianshang.hangye.data.QiuGouDetailBean;
import pts.lianshang.hangye.data.QiuGouItemBean;
import pts.lianshang.hangye.data.QiuGouListBean;
import pts.lianshang.hangye.data.RenZhengBean;
import pts.lianshang.hangye.data.ResultBean;
import pts.lianshang.hangye.data.ShopDetailBean;
import pts.lianshang.hangye.data.ShopItemBean;
import pts.lianshang.hangye.data.ShopListBean;
import pts.lianshang.hangye.data.TypeItem;

/**
 * 解析接口返回的json，无法解析时返回null
 */
public class ParseData {

	public static String getStringFromJsonObject(JSONObject jobj, String key) {
		// An absent key and an explicit JSON null both give "", so values read here are never
		// null; non-string values such as 5 or true come back as the text "5" and "true".
		if (jobj == null || jobj.isNull(key)) {
			return "";
		}
		return jobj.optString(key, "");
	}

	/**
	 * 按 setXxx(String) 填充bean，json键名为字段名（首字母小写或大写）
	 */
	private static <T> T fill(T bean, JSONObject jobj) throws Exception {
		// getMethods lists only public methods, inherited ones included, so a bean field is filled
		// only if it has a public setXxx(String).
		for (Method method : bean.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (method.getName().startsWith("set") && types.length == 1
					&& types[0] == String.class) {
				String name = method.getName().substring(3);
				// Example: setUrl_name gives name "Url_name" and first tries key "url_name";
				// setAddTime tries "addTime" and falls back to "AddTime" when that key is absent.
				String key = name.substring(0, 1).toLowerCase() + name.substring(1);
				if (!jobj.has(key)) {
					key = name;
				}
				// A key absent in both forms leaves the bean's field at its initial value.
				if (jobj.has(key)) {
					method.invoke(bean, getStringFromJsonObject(jobj, key));
				}
			}
		}
		return bean;
	}

	private static <T> List<T> fillList(Class<T> cls, JSONArray array)
			throws Exception {
		List<T> list = new ArrayList<T>();
		// A missing array, which optJSONArray reports as null, produces an empty list rather than
		// null.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// Each element must be a JSON object and cls must have a public no-argument
				// constructor; otherwise the exception reaches the caller's catch and the whole
				// parse returns null.
				list.add(fill(cls.newInstance(), array.getJSONObject(i)));
			}
		}
		return list;
	}

	public static HomeBean parseHomeBean(String content) {
		try {
			JSONObject jobj = new JSONObject(content);
			HomeBean homeBean = new HomeBean();
			// Each of the three arrays is optional; an absent one leaves an empty list instead of
			// failing the parse.
			homeBean.setList_banner(fillList(BannerItemBean.class,
					jobj.optJSONArray("list_banner")));
			homeBean.setList_banner2(fillList(BannerItemBean.class,
					jobj.optJSONArray("list_banner2")));
			homeBean.setList_news(fillList(NewsItemBean.class,
					jobj.optJSONArray("list_news")));
			return homeBean;
		} catch (Exception e) {
			return null;
		}
	}

	public static List<TypeItem> parseTypeList(String content) {
		try {
			// The category response is a bare JSON array, not an object.
			return parseTypeArray(new JSONArray(content));
		} catch (Exception e) {
			return null;
		}
	}

	private static List<TypeItem> parseTypeArray(JSONArray array)
			throws Exception {
		List<TypeItem> list = new ArrayList<TypeItem>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jobj = array.getJSONObject(i);
			TypeItem item = new TypeItem();
			item.setName(getStringFromJsonObject(jobj, "name"));
			item.setPtsid(getStringFromJsonObject(jobj, "ptsid"));
			// Children are parsed only when "list" is an array; otherwise the item's list stays
			// null.
			if (jobj.optJSONArray("list") != null) {
				item.setList(parseTypeArray(jobj.getJSONArray("list")));
			}
			list.add(item);
		}
		return list;
	}

	public static LoginResultBean parseLoginResult(String content) {
		try {
			return fill(new LoginResultBean(), new JSONObject(content));
		} catch (Exception e) {
			return null;
		}
	}

	public static ResultBean parseResult(String content) {
		try {
			return fill(new ResultBean(), new JSONObject(content));
		} catch (Exception e) {
			return null;
		}
	}

	public static ShopDetailBean parseShopDetail(String content) {
		try {
			return fill(new ShopDetailBean(), new JSONObject(content));
		} catch (Exception e) {
			return null;
		}
	}

	public static QiuGouDetailBean parseQiuGouDetail(String content) {
		try {
			return fill(new QiuGouDetailBean(), new JSONObject(content));
		} catch (Exception e) {
			return null;
		}
	}

	public static NewsItemBean parseNewsDetail(String content) {
		try {
			return fill(new NewsItemBean(), new JSONObject(content));
		} catch (Exception e) {
			return null;
		}
	}

	public static RenZhengBean parseRenZheng(String content) {
		try {
			return fill(new RenZhengBean(), new JSONObject(content));
		} catch (Exception e) {
			return null;
		}
	}

	public static ShopListBean parseShopList(String content) {
		try {
			JSONObject jobj = new JSONObject(content);
			// fill only calls String setters, so it never touches setList; the list is set
			// separately from the "list" array.
			ShopListBean bean = fill(new ShopListBean(), jobj);
			bean.setList(fillList(ShopItemBean.class, jobj.optJSONArray("list")));
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	public static QiuGouListBean parseQiuGouList(String content) {
		try {
			JSONObject jobj = new JSONObject(content);
			QiuGouListBean bean = fill(new QiuGouListBean(), jobj);
			bean.setList(fillList(QiuGouItemBean.class, jobj.optJSONArray("list")));
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 店铺的求购列表（indexmember.php 带 d 与 n），与求购列表同一格式
	 */
	public static QiuGouListBean parseQiuGouListFromShop(String content) {
		return parseQiuGouList(content);
	}

	public static NewsListBean parseNewsList(String content) {
		try {
			JSONObject jobj = new JSONObject(content);
			NewsListBean bean = fill(new NewsListBean(), jobj);
			bean.setList(fillList(NewsItemBean.class, jobj.optJSONArray("list")));
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	public static PdcListBean parsePdcList(String content) {
		try {
			JSONObject jobj = new JSONObject(content);
			PdcListBean bean = fill(new PdcListBean(), jobj);
			bean.setList(fillList(PdcItemBean.class, jobj.optJSONArray("list")));
			return bean;
		} catch (Exception e) {
			return null;
		}
	}

	public static CommentListBean parseCommentList(String content) {
		try {
			JSONObject jobj = new JSONObject(content);
			CommentListBean bean = fill(new CommentListBean(), jobj);
			bean.setList(fillList(CommentItemBean.class, jobj.optJSONArray("list")));
			return bean;
		} catch (Exception e) {
			return null;
		}
	}
}
