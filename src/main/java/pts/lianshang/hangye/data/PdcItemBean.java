/*
 * One entry of the PdcListBean list, filled by reflection from an element of its "list" array.
 * Setter names decide the JSON keys (setAddTime reads "addTime" or "AddTime"), and absent keys
 * leave "".
 */
package pts.lianshang.hangye.data;

public class PdcItemBean {

	private String id = "";
	private String title = "";
	private String thumbnail = "";
	private String addTime = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
