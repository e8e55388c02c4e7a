/*
 * Holds one certificate record as five plain string fields, each read and written through a
 * matching getter and setter. No field has an initial value, so every getter returns null until
 * its setter has been called. The class adds no validation or conversion, so callers receive
 * exactly what was stored, including empty strings.
 */
package pts.lianshang.hangye.data;

public class RenZhengBean {
	// 证书的id
	private String id;
	
	// 证书名称
	private String webappname;

	// 认证机构
	private String certification;
	// 备案人
	private String recordpeople;
	
	// 备案于（类型）
	private String recordof;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getWebappname() {
		return webappname;
	}

	public void setWebappname(String webappname) {
		this.webappname = webappname;
	}
	public String getCertification() {
		return certification;
	}

	public void setCertification(String certification) {
		this.certification = certification;
	}
	
	public String getRecordpeople() {
		return recordpeople;
	}

	public void setRecordpeople(String recordpeople) {
		this.recordpeople = recordpeople;
	}
	
	public String getRecordof() {
		return recordof;
	}

	public void setRecordof(String recordof) {
		this.recordof = recordof;
	}

}
