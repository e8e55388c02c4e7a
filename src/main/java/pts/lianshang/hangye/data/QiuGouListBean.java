/*
 * Holds one page of purchase-request items plus paging counters, all stored as strings.
 */
package pts.lianshang.hangye.data;

import java.util.List;

public class QiuGouListBean {
	/**
	 * The string fields start as empty strings, so their getters never return null unless null is
	 * set. Totalnumber, Tpage and pagenumber are declared after the accessors.
	 */
	private String Total = "";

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

	public List<QiuGouItemBean> getList() {
		return list;
	}

	public void setList(List<QiuGouItemBean> list) {
		this.list = list;
	}

	private String Totalnumber = "";
	private String Tpage = "";
	private String pagenumber = "";

	/**
	 * The list alone has no initial value and is null until setList is called.
	 */
	private List<QiuGouItemBean> list;

}
