/*
 * Walks the shop pages through Robolectric: the detail page with its website, dial and star
 * buttons, the comments, the contact page, the introduction, the shop's product and buy lists, the
 * member's own shop page, and navigation from the address. shop() waits until the company name is
 * filled, so every test starts from a loaded page. tap() clicks a view and returns the next
 * started intent, which is null when the click started nothing. contact() reaches the contact
 * screen through the detail page. Expected texts are the records the tests assume for shops 1 and
 * 3 and member 4.
 */
package pts.lianshang.hangye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pts.lianshang.hangye.ListsTest.next;
import static pts.lianshang.hangye.ListsTest.rows;
import static pts.lianshang.hangye.ListsTest.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.SaveInfoService;

public class ShopPagesTest extends AppTestBase {

	static ShopDetailActivity_1 shop(String id) {
		ShopDetailActivity_1 d = launch(ShopDetailActivity_1.class, intent(ShopDetailActivity_1.class).putExtra("id", id));
		waitUntil("the shop", () -> text(d, R.id.tv_1).length() > 0);
		return d;
	}

	static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static ShopContactActivity contact(String id) {
		ShopDetailActivity_1 d = shop(id);
		d.findViewById(R.id.relative_1).performClick();
		return next(d, ShopContactActivity.class);
	}

	@Test
	public void shopDetailShowsTheShopAndItsWebAndPhoneOpen() {
		ShopDetailActivity_1 d = shop("1");
		assertEquals("上海机械制造有限公司", text(d, R.id.tv_1));
		assertEquals(View.VISIBLE, d.findViewById(R.id.iv_vip).getVisibility());
		assertEquals("5星", text(d, R.id.btn_3));
		// btn_1 puts the shop website into the intent data. btn_2 builds a tel: URI for
		// ACTION_DIAL, which opens the dialler instead of placing a call.
		assertEquals("http://www.example.com/shop1", tap(d, R.id.btn_1).getDataString());
		Intent dial = tap(d, R.id.btn_2);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800130001", dial.getDataString());
	}

	@Test
	public void starsOpenTheShopsComments() {
		ShopDetailActivity_1 d = shop("1");
		d.findViewById(R.id.btn_3).performClick();
		ShopStarActivity s = next(d, ShopStarActivity.class);
		assertEquals("评分: 5星", text(s, R.id.tv_1));
		ListView lv = rows(s, 3);
		// The first comment row is read through the adapter's getView. text1 holds the name and
		// date separated by two spaces, and text2 holds the comment.
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("王经理  2024-09-03", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("合作愉快，下次再来。", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void contactShowsTheShopsDetails() {
		ShopContactActivity c = contact("1");
		// want and ids are paired by index, so a new field needs an entry in both arrays.
		String[] want = { "上海机械制造有限公司", "王伟", "021-60000001", "13800130001", "http://www.example.com/shop1", "上海市工业园区1号" };
		int[] ids = { R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(want[i], text(c, ids[i]));
		}
	}

	@Test
	public void introductionProductsAndBuyRequestsOpenForTheShop() {
		ShopDetailActivity_1 d = shop("1");
		d.findViewById(R.id.relative_2).performClick();
		SingleWebActivity web = next(d, SingleWebActivity.class);
		assertEquals("简介", text(web, R.id.tv_title));
		assertEquals("上海机械制造有限公司，诚信经营，欢迎洽谈。",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
		d.findViewById(R.id.relative_3).performClick();
		rows(next(d, ProductListActivity.class), 3);
		d.findViewById(R.id.relative_4).performClick();
		rows(next(d, QiuGouListActivity.class), 3);
	}

	@Test
	public void ownShopPageShowsTheRowOfTheMemberType() {
		// The istype value saved here decides which row the own-shop page shows: 0 hides
		// relative_3 and shows relative_4, and 1 does the reverse. It is saved before each launch
		// so each screen starts with the intended type.
		SaveInfoService info = new SaveInfoService(RuntimeEnvironment.getApplication());
		info.saveData("istype", "0");
		ShopDetailActivity person = launch(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("id", "4"));
		assertEquals("个人", text(person, R.id.tv_title));
		assertEquals(View.GONE, person.findViewById(R.id.relative_3).getVisibility());
		assertEquals(View.VISIBLE, person.findViewById(R.id.relative_4).getVisibility());
		info.saveData("istype", "1");
		ShopDetailActivity firm = launch(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("id", "1"));
		assertEquals(View.VISIBLE, firm.findViewById(R.id.relative_3).getVisibility());
		assertEquals(View.GONE, firm.findViewById(R.id.relative_4).getVisibility());
	}

	@Test
	public void webButtonOpensOnlyKnownSites() {
		ShopDetailActivity_1 d = shop("1");
		View web = d.findViewById(R.id.btn_1);
		web.setTag("ftp.example.com");
		web.performClick();
		assertNull(shadowOf(d).getNextStartedActivity());
		web.setTag("www.example.com");
		assertEquals("http://www.example.com", tap(d, R.id.btn_1).getDataString());
		web.setTag("https://www.example.com");
		assertEquals("https://www.example.com", tap(d, R.id.btn_1).getDataString());
	}

	@Test
	public void contactAddressNavigatesOnlyWithCoordinatesAndTheMapApp() {
		ShopContactActivity c = contact("1");
		c.findViewById(R.id.linear_6).performClick();
		// Without the map app installed, tapping the address asks whether to install it.
		// Confirming opens a URI that ends in the apk name.
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你没有安装高德地图,是否安装?", shadowOf(install).getMessage().toString());
		install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The looper is idled so anything the button posted runs before the started intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(c).getNextStartedActivity().getDataString().endsWith("amap_android.apk"));
		// Registering a PackageInfo under the map's package name is enough for the screen to treat
		// the app as installed. The next tap then sends a VIEW intent to that package with a route
		// URI.
		PackageInfo map = new PackageInfo();
		map.packageName = "com.autonavi.minimap";
		shadowOf(c.getPackageManager()).installPackage(map);
		Intent nav = tap(c, R.id.linear_6);
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		assertEquals("com.autonavi.minimap", nav.getPackage());
		assertTrue(nav.getDataString().startsWith("androidamap://route?"));
		// Shop 3 is expected to lack usable coordinates, so navigation stops at the toast and no
		// intent is started.
		contact("3").findViewById(R.id.linear_6).performClick();
		assertEquals("地理位置有误，无法启动导航!", ShadowToast.getTextOfLatestToast());
	}
}
