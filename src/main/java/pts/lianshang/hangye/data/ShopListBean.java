/*
 * Holds one page of shop items plus paging counters, all stored as strings. It carries the same
 * paging fields as NewsListBean plus cotal.
 */
package pts.lianshang.hangye.data;

import java.util.List;

public class ShopListBean {
	
	/**
	 * None of these fields has an initial value, so every getter, including getList, returns null
	 * until its setter runs. Callers must check for null before parsing the counters or iterating
	 * the list.
	 */
	private String Total;
	private String cotal;
	private String Totalnumber;
	private String Tpage;
	private String pagenumber;
	private List<ShopItemBean> list;
	
	public String getTotal() {
		return Total;
	}
	public void setTotal(String total) {
		Total = total;
	}
	public String getCotal() {
		return cotal;
	}
	public void setCotal(String cotal) {
		this.cotal = cotal;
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
	public List<ShopItemBean> getList() {
		return list;
	}
	public void setList(List<ShopItemBean> list) {
		this.list = list;
	}
	
}
