/*
 * Calls the control classes directly. ParseData returns null for JSON of the wrong shape and reads
 * ids given as numbers. getStringFromJsonObject gives an empty string for a missing or null key.
 * CheckForString.isWebURL accepts http addresses and bare www hosts but not other schemes.
 * GetDateFromHttp.obtainData returns an empty string for an unknown item or an unreachable port.
 */
package pts.lianshang.hangye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import pts.lianshang.hangye.control.CheckForString;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;

public class ControlTest extends AppTestBase {

	@Test
	public void parsersRefuseWhatTheyCannotRead() throws Exception {
		assertNull(ParseData.parseHomeBean("[{\"name\":\"a\",\"ptsid\":\"1\"}]"));
		assertNull(ParseData.parseTypeList("{\"list_news\":[]}"));
		assertNull(ParseData.parseLoginResult("ok"));
		assertEquals("2", ParseData.parseTypeList(
				"[{\"name\":\"a\",\"ptsid\":\"1\",\"list\":[{\"name\":\"b\",\"ptsid\":2}]}]").get(0).getList().get(0).getPtsid());
		assertEquals("", ParseData.getStringFromJsonObject(new JSONObject("{\"code\":null}"), "code"));
		assertEquals("", ParseData.getStringFromJsonObject(new JSONObject("{}"), "code"));
	}

	@Test
	public void onlyWebAddressesCountAsLinks() {
		assertTrue(CheckForString.isWebURL("http://www.example.com/a?b=1"));
		assertTrue(CheckForString.isWebURL("www.example.com"));
		assertFalse(CheckForString.isWebURL("gongsi_opt"));
		assertFalse(CheckForString.isWebURL("ftp://example.com"));
	}

	@Test
	public void unknownItemsAndADeadServerGiveEmptyText() {
		GetDateFromHttp http = new GetDateFromHttp(RuntimeEnvironment.getApplication());
		assertEquals("", http.obtainData(InterfaceValues.createURL("indexbuy.php") + "&d=9999", 5000, true));
		// Port 1 on the loopback address refuses the connection, which exercises the
		// failed-request path.
		assertEquals("", http.obtainData("http://127.0.0.1:1/", 5000, true));
		// A known item must give a body that starts as a JSON object.
		assertTrue(http.obtainData(InterfaceValues.createURL("indexbuy.php") + "&d=1", 5000, true).startsWith("{"));
	}
}
