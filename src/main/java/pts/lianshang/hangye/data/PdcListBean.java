/*
 * Holds a product listing: four string fields and the list of product items. Every field,
 * including the list, is null until its setter runs.
 */
package pts.lianshang.hangye.data;

import java.util.List;

public class PdcListBean {
	private String Total;

	/**
	 * cotal and cos are kept as unparsed strings, like the totals.
	 */
	private String cotal;

	private String cos;

	private String Totalnumber;

	private List<PdcItemBean> list;

	public String getTotal() {
		return Total;
	}

	public void setTotal(String total) {
		this.Total = total;
	}

	public String getCotal() {
		return cotal;
	}

	public void setCotal(String cotal) {
		this.cotal = cotal;
	}

	public String getCos() {
		return cos;
	}

	public void setCos(String cos) {
		this.cos = cos;
	}

	public String getTotalnumber() {
		return Totalnumber;
	}

	public void setTotalnumber(String totalnumber) {
		this.Totalnumber = totalnumber;
	}

	public List<PdcItemBean> getList() {
		return list;
	}

	public void setList(List<PdcItemBean> list) {
		this.list = list;
	}

}
