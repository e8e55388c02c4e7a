/*
 * Adds three string fields to what ResultBean holds for a login reply. Each field is null until
 * set.
 */
package pts.lianshang.hangye.data;

public class LoginResultBean extends ResultBean{

	private String istype;
	private String audit;
	private String ptsid;
			
	public String getIstype() {
		return istype;
	}
	
	public void setIstype(String istype) {
		this.istype = istype;
	}
	
	public String getAudit() {
		return audit;
	}
	
	public void setAudit(String audit) {
		this.audit = audit;
	}
	
	public String getPtsid() {
		return ptsid;
	}
	
	public void setPtsid(String ptsid) {
		this.ptsid = ptsid;
	}
	
}
