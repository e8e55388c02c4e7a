/*
 * Holds the home screen payload as three lists: two banner lists and one news list.
 */
package pts.lianshang.hangye.data;

import java.util.List;

// 整应用首页数据
public class HomeBean {

	// 首页 banner
	private List<BannerItemBean> list_banner;
	// 会员企业 banner
	private List<BannerItemBean> list_banner2;
	// 行业资讯
	private List<NewsItemBean> list_news;

	/**
	 * Each list getter returns null until its setter has been called, because no field has an
	 * initial value.
	 */
	public List<BannerItemBean> getList_banner() {
		return list_banner;
	}

	public void setList_banner(List<BannerItemBean> list_banner) {
		this.list_banner = list_banner;
	}

	public List<BannerItemBean> getList_banner2() {
		return list_banner2;
	}

	public void setList_banner2(List<BannerItemBean> list_banner2) {
		this.list_banner2 = list_banner2;
	}

	public List<NewsItemBean> getList_news() {
		return list_news;
	}

	public void setList_news(List<NewsItemBean> list_news) {
		this.list_news = list_news;
	}

}
