/*
 * Single-object result filled by ParseData.parseQiuGouDetail, which calls each setXxx(String) with
 * the value under the matching JSON key. All five fields are text that start as "" and stay ""
 * when the server leaves a key out or sends null.
 */
package pts.lianshang.hangye.data;

public class QiuGouDetailBean {

	private String title = "";
	private String addTime = "";
	private String thumbnail = "";
	private String content = "";
	private String tel = "";

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
