/*
 * One shop row from the "list" array of ShopListBean, filled by reflection. Each field's JSON key
 * is its setter name with the first letter lowered, and id, company, thumbnail and address stay ""
 * for keys the reply lacks.
 */
package pts.lianshang.hangye.data;

public class ShopItemBean {

	private String id = "";
	private String company = "";
	private String thumbnail = "";
	private String address = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
