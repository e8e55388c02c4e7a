/*
 * Generic reply with a returns code and a message, both kept as raw JSON text and "" when absent.
 */
package pts.lianshang.hangye.data;

public class ResultBean {

	private String returns = "";
	private String message = "";

	public String getReturns() {
		return returns;
	}

	public void setReturns(String returns) {
		this.returns = returns;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
