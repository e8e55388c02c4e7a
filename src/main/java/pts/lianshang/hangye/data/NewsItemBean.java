/*
 * Serves both as a row of the news list and as the single news detail, because ParseData fills it
 * from either shape by matching setter names to JSON keys. Any field absent from a given response
 * stays "".
 */
package pts.lianshang.hangye.data;

public class NewsItemBean {

	private String id = "";
	private String title = "";
	private String addTime = "";
	private String thumbnail = "";
	private String content = "";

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

}
