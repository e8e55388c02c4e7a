/*
 * Checks that menu screens hosted by MainActivity open the right next screen: a shop category row,
 * a news tab with sub-types, and the search form. The search form must refuse an empty keyword,
 * and every product it lists must contain the keyword. home, rows and titles wait on the main
 * looper until data from ApiServer has filled the views. MemberTest.menu and MemberTest.shown
 * switch between the fragments and find them.
 */
package pts.lianshang.hangye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.fragment.NewsFragment;
import pts.lianshang.hangye.fragment.SearchFragment;
import pts.lianshang.hangye.fragment.ShopFragment;

public class ContentScreensTest extends AppTestBase {

	static MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linear_news_type);
		// Only the news-type tabs are awaited here, not the news list.
		waitUntil("the home screen", () -> tabs.getChildCount() > 0);
		return main;
	}

	/** The ListView of a content screen, once it has rows. */
	static ListView rows(View screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		// Only waits for an adapter to be set; an empty adapter also passes.
		waitUntil("the rows", () -> list.getAdapter() != null);
		return list;
	}

	/** Text 1 of every row a list screen shows, once loaded. */
	static String titles(ListView list) {
		// Given the ListView itself, findViewById inside rows matches the view's own id, so the
		// same list comes back.
		rows(list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds each row fresh through getView with no recycled view, so rows that are off
			// screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			s.append(((TextView) row.findViewById(R.id.tv_item_1)).getText()).append('\n');
		}
		return s.toString();
	}

	@Test
	public void shopCategoryRowOpensItsShopList() {
		MainActivity main = home();
		// Menu position 1 is the shop screen. Clicking row 0 must start ShopListActivity with that
		// category's id and title.
		rows(MemberTest.menu(main, 1, ShopFragment.class)).performItemClick(null, 0, 0);
		Intent shops = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(21, shops.getIntExtra("id", 0));
		assertEquals("生产厂家", shops.getStringExtra("title"));
	}

	@Test
	public void newsTabWithSubTypesOpensASubTypesList() {
		MainActivity main = home();
		((LinearLayout) main.findViewById(R.id.linear_news_type)).getChildAt(0).performClick();
		ListView types = rows(MemberTest.shown(main, NewsFragment.class));
		assertEquals(2, types.getAdapter().getCount());
		types.performItemClick(null, 1, 1);
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(3, news.getIntExtra("id", 0));
		assertEquals("国际动态", news.getStringExtra("title"));
	}

	@Test
	public void searchRefusesAnEmptyKeywordAndListsOnlyMatchingProducts() {
		MainActivity main = home();
		main.findViewById(R.id.iv_title_search).performClick();
		View search = MemberTest.shown(main, SearchFragment.class);
		// With the field empty, the click only shows a toast and starts nothing.
		search.findViewById(R.id.btn_1).performClick();
		assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		((EditText) search.findViewById(R.id.edit_1)).setText("机");
		search.findViewById(R.id.btn_1).performClick();
		Intent found = shadowOf(main).getNextStartedActivity();
		assertEquals("机", found.getStringExtra("keyword"));
		// Robolectric only records the started intent, so it is launched by hand.
		String titles = titles((ListView) launch(ProductListActivity.class, found).findViewById(R.id.listview));
		assertTrue(titles, titles.length() > 0);
		// The earlier length check makes sure this loop cannot pass over an empty result.
		for (String title : titles.split("\n")) {
			assertTrue(title, title.contains("机"));
		}
	}
}
