/*
 * One node of the category tree built by ParseData.parseTypeArray: name and ptsid are text
 * defaulting to "", and list holds the child nodes.
 */
package pts.lianshang.hangye.data;

import java.util.List;

// 分类：名称、id 与子分类
public class TypeItem {

	private String name = "";
	private String ptsid = "";
	/**
	 * Stays null, not empty, when the node had no "list" array in the JSON.
	 */
	private List<TypeItem> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPtsid() {
		return ptsid;
	}

	public void setPtsid(String ptsid) {
		this.ptsid = ptsid;
	}

	public List<TypeItem> getList() {
		return list;
	}

	public void setList(List<TypeItem> list) {
		this.list = list;
	}

}
