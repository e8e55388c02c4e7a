package apiserver;

import java.time.LocalDate;
import java.util.*;

/**
 * In-memory state of the stand-in API server (see ApiServer): category trees, members (shops),
 * products, buy requests, news, comments, banners, issued tokens and uploaded files, seeded once.
 * Records are ordered maps of string fields; a value starting with "/" is a path on this server.
 */
final class Store {

	record Cat(String id, String name, List<Cat> kids) {
	}

	final List<Cat> newsCats = tree("1:行业动态", "2:国内动态", "3:国际动态", "4:展会信息", "5:政策法规");
	final List<Cat> shopCats = tree("21:生产厂家", "22:大型企业", "23:中小企业", "24:经销商", "25:个人商户");
	final List<Cat> buyCats = tree("41:原材料", "42:金属材料", "43:化工原料", "44:设备求购", "45:其他求购");
	final List<Cat> productCats = tree("61:机械设备", "62:通用机械", "63:专用机械", "64:电子产品", "65:五金工具");

	final List<Map<String, String>> members = new ArrayList<>(), products = new ArrayList<>(),
			buys = new ArrayList<>(), news = new ArrayList<>(), comments = new ArrayList<>(),
			banners = new ArrayList<>(), tiles = new ArrayList<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();

	/** First entry is a top category with the next two as its children; the last two are leaves. */
	private static List<Cat> tree(String top, String kid1, String kid2, String leaf1, String leaf2) {
		List<Cat> list = new ArrayList<>();
		for (String s : new String[] { top, leaf1, leaf2 }) {
			list.add(new Cat(s.split(":")[0], s.split(":")[1], new ArrayList<>()));
		}
		for (String s : new String[] { kid1, kid2 }) {
			list.get(0).kids().add(new Cat(s.split(":")[0], s.split(":")[1], new ArrayList<>()));
		}
		return list;
	}

	static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	static String today() {
		return LocalDate.now().toString();
	}

	Store() {
		String[] city = { "上海", "北京", "广州", "深圳", "杭州", "南京", "苏州", "天津", "武汉", "成都", "重庆", "青岛" };
		String[] trade = { "机械制造", "精密仪器", "五金制品", "电子科技", "化工原料", "金属材料" };
		String[] people = { "王伟", "李娜", "张强", "刘洋", "陈静", "杨帆" };
		String[] shopType = { "22", "23", "24", "25", "21" }, pType = { "62", "63", "64", "65", "61" },
				bType = { "42", "43", "44", "45", "41" }, nType = { "2", "3", "4", "5", "1" };
		String[] goods = { "数控车床", "液压泵", "贴片电阻", "不锈钢扳手", "立式铣床", "空气压缩机" };
		String[] wants = { "热轧钢板", "工业盐酸", "二手叉车", "包装纸箱", "铝合金型材", "环氧树脂" };
		String[] heads = { "行业年度报告发布", "国际市场需求回暖", "春季展会即将开幕", "新版行业标准实施", "节能补贴政策出台", "行业峰会召开" };
		for (int i = 0; i < 12; i++) {
			String id = "" + (i + 1), company = city[i] + trade[i % 6] + "有限公司";
			boolean coords = i % 3 != 2;
			members.add(rec("id", id, "mailbox", i == 0 ? "demo" : "shop" + id, "password", i == 0 ? "demo123" : "pass#" + id,
					"company", company, "contact", people[i % 6], "mobile", String.format("1380013%04d", i + 1),
					"tel", String.format("021-6000%04d", i + 1), "abstract", company + "，诚信经营，欢迎洽谈。",
					"address", city[i] + "市工业园区" + id + "号", "istype", i % 4 == 3 ? "0" : "1", "category", shopType[i % 5],
					"avip", "" + (1 - i % 2), "score", "" + (5 - i % 5), "coorlat", coords ? String.format(Locale.ROOT, "%.4f", 31.2 + i * 0.05) : "",
					"coorlng", coords ? String.format(Locale.ROOT, "%.4f", 121.4 + i * 0.05) : "", "website", i == 2 ? "" : "http://www.example.com/shop" + id,
					"thumbnail", "/img/shop" + id + ".png", "token", ""));
			products.add(rec("id", id, "title", goods[i % 6] + " " + (100 + i * 7) + "型", "typeId", pType[i % 5],
					"member", "" + (i % 4 + 1), "thumbnail", "/img/product" + id + ".png",
					"addTime", String.format("2024-06-%02d", i + 1), "content", goods[i % 6] + "，质量可靠，现货供应。"));
			buys.add(rec("id", id, "title", "求购" + wants[i % 6] + (10 * (i + 1)) + "件", "typeId", bType[i % 5],
					"member", "" + (i % 5 + 1), "addTime", String.format("2024-07-%02d", i + 1),
					"content", "长期求购" + wants[i % 6] + "，价格面议。", "thumbnail", i % 2 == 0 ? "/img/buy" + id + ".png" : ""));
			String head = heads[i % 6] + (i < 6 ? "" : "（续）");
			news.add(rec("id", id, "title", head, "typeId", nType[i % 5], "addTime", String.format("2024-08-%02d", i + 1),
					"thumbnail", "/img/news" + id + ".png", "content", "<p>" + head + "。</p><p>详细内容请关注后续报道。</p>"));
		}
		String[][] cm = { { "1", "张先生", "服务很好，发货及时。" }, { "1", "李女士", "产品质量不错。" }, { "1", "王经理", "合作愉快，下次再来。" },
				{ "2", "赵先生", "价格实惠。" }, { "2", "钱女士", "客服态度好。" }, { "3", "孙先生", "值得信赖的商家。" } };
		for (int i = 0; i < cm.length; i++) {
			comments.add(rec("member", cm[i][0], "name", cm[i][1], "content", cm[i][2], "addTime", String.format("2024-09-%02d", i + 1)));
		}
		for (int i = 0; i < 3; i++) {
			boolean web = i == 1;
			banners.add(rec("thumbnail", "/img/banner" + (i + 1) + ".png", "lurl", web ? "1" : "0", "url_name", web ? "" : "gongsi_opt",
					"url_id", "" + (web ? 0 : i + 1), "url", web ? "http://www.example.com" : "", "title", web ? "行业网站" : members.get(i).get("company")));
		}
		String[][] t = { { "生产厂家", "找优质厂家", "#3F7FBF", "member_opt", "21" }, { "经销商", "渠道与代理", "#E07B39", "member_opt", "24" },
				{ "行业动态", "最新行业资讯", "#4CA65A", "news_opt", "1" }, { "展会信息", "展会一览", "#9B59B6", "news_opt", "4" },
				{ "机械设备", "产品供应", "#D64541", "gongsi_opt", "61" }, { "官方网站", "访问网站", "2A9D8F", "", "0" } };
		for (int i = 0; i < 6; i++) {
			boolean web = t[i][3].isEmpty();
			tiles.add(rec("title", t[i][0], "instructions", t[i][1], "thumbnail", "/img/tile" + (i + 1) + ".png", "color", t[i][2],
					"lurl", web ? "1" : "0", "url_name", t[i][3], "url_id", t[i][4], "url", web ? "http://www.example.com" : ""));
		}
	}

	static Map<String, String> find(List<Map<String, String>> list, String id) {
		for (Map<String, String> m : list) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** t and all its sub-category ids; null means no filter (t empty or "0"). */
	static Set<String> under(List<Cat> tree, String t) {
		if (t == null || t.isEmpty() || t.equals("0")) {
			return null;
		}
		Set<String> ids = new HashSet<>();
		ids.add(t);
		collect(tree, t, false, ids);
		return ids;
	}

	private static void collect(List<Cat> cats, String t, boolean in, Set<String> ids) {
		for (Cat c : cats) {
			boolean hit = in || c.id().equals(t);
			if (hit) {
				ids.add(c.id());
			}
			collect(c.kids(), t, hit, ids);
		}
	}

	static String treeJson(List<Cat> cats) {
		List<String> items = new ArrayList<>();
		for (Cat c : cats) {
			items.add(Json.o("name", c.name(), "ptsid", c.id(), "list", new Json.Raw(treeJson(c.kids()))));
		}
		return Json.arr(items).s();
	}
}
