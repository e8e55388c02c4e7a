/*
 * Holds one comment listing: two totals kept as strings and the list of comment items.
 */
package pts.lianshang.hangye.data;

import java.util.List;

public class CommentListBean {

	/**
	 * Both totals start as empty strings rather than null, but the list is null until setList is
	 * called.
	 */
	private String Totalcomments = "";
	private String Totalnumbercomments = "";
	private List<CommentItemBean> list;
	
	public String getTotalcomments() {
		return Totalcomments;
	}
	public void setTotalcomments(String totalcomments) {
		Totalcomments = totalcomments;
	}
	public String getTotalnumbercomments() {
		return Totalnumbercomments;
	}
	public void setTotalnumbercomments(String totalnumbercomments) {
		Totalnumbercomments = totalnumbercomments;
	}
	public List<CommentItemBean> getList() {
		return list;
	}
	public void setList(List<CommentItemBean> list) {
		this.list = list;
	} 
	
	
}
