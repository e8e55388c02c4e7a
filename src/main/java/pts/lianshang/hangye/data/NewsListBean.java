/*
 * Holds one page of news items plus paging counters. All the counters are strings, so callers must
 * parse them before doing arithmetic.
 */
package pts.lianshang.hangye.data;

import java.util.List;

public class NewsListBean {

	/**
	 * Total, Totalnumber, Tpage and pagenumber have no initial value, so each getter returns null
	 * until its setter runs.
	 */
	private String Total;
	private String Totalnumber;
	// 页面总条数，拉到底部时，需要使用
	private String Tpage;
	// 页码，默认第一页1，拉到底部时，需要使用
	private String pagenumber;
	/**
	 * The list is null until setList is called, not empty.
	 */
	private List<NewsItemBean> list;

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		Total = total;
	}

	
	public String getTotalnumber() {
		return Totalnumber;
	}

	public void setTotalnumber(String totalnumber) {
		Totalnumber = totalnumber;
	}

	public String getTpage() {
		return Tpage;
	}

	public void setTpage(String tpage) {
		Tpage = tpage;
	}
	
	public String getPagenumber() {
		return pagenumber;
	}

	public void setPagenumber(String pagenumber) {
		this.pagenumber = pagenumber;
	}

	public List<NewsItemBean> getList() {
		return list;
	}

	public void setList(List<NewsItemBean> list) {
		this.list = list;
	}

}
