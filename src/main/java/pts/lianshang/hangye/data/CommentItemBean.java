/*
 * One comment held as three strings, filled by reflection from an element of the comment list's
 * "list" array; each field stays "" when its key is absent.
 */
package pts.lianshang.hangye.data;

public class CommentItemBean {

	private String name = "";
	private String content = "";
	private String addTime = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
