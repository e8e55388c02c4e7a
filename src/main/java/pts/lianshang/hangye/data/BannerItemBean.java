/*
 * Holds one banner entry as plain strings, filled by ParseData.fill from an element of the home
 * response's banner arrays. Every field starts as "", and fill only ever passes non-null strings,
 * so the getters return "" rather than null for keys the server omits.
 */
package pts.lianshang.hangye.data;

public class BannerItemBean {

	private String thumbnail = "";
	private String lurl = "";
	/**
	 * The setter name Url_name maps to the JSON key "url_name", so renaming a setter changes which
	 * key fills it.
	 */
	private String url_name = "";
	private String url_id = "";
	private String url = "";
	private String title = "";
	private String instructions = "";
	private String color = "";

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getLurl() {
		return lurl;
	}

	public void setLurl(String lurl) {
		this.lurl = lurl;
	}

	public String getUrl_name() {
		return url_name;
	}

	public void setUrl_name(String url_name) {
		this.url_name = url_name;
	}

	public String getUrl_id() {
		return url_id;
	}

	public void setUrl_id(String url_id) {
		this.url_id = url_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getInstructions() {
		return instructions;
	}

	public void setInstructions(String instructions) {
		this.instructions = instructions;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
