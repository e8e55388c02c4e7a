/*
 * Full shop record filled in one pass by ParseData.parseShopDetail, which calls every public
 * setXxx(String) with the value of the matching JSON key. All twelve fields are strings that
 * default to "". Numeric values such as score arrive as their text, and absent or null keys never
 * produce null.
 */
package pts.lianshang.hangye.data;

public class ShopDetailBean {

	private String company = "";
	private String thumbnail = "";
	private String avip = "";
	private String mobile = "";
	private String website = "";
	private String score = "";
	/**
	 * The coordinates stay as received text; any numeric conversion is left to whoever reads this
	 * bean.
	 */
	private String coorlat = "";
	private String coorlng = "";
	private String address = "";
	private String contact = "";
	private String tel = "";
	/**
	 * setAbstracts matches the key "abstracts", or "Abstracts" when the lower-case form is absent.
	 */
	private String abstracts = "";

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

	public String getAvip() {
		return avip;
	}

	public void setAvip(String avip) {
		this.avip = avip;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCoorlat() {
		return coorlat;
	}

	public void setCoorlat(String coorlat) {
		this.coorlat = coorlat;
	}

	public String getCoorlng() {
		return coorlng;
	}

	public void setCoorlng(String coorlng) {
		this.coorlng = coorlng;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}

}
