/*
 * Covers MainActivity's home screen against ApiServer: the first load, the saved copy used when
 * the server cannot be reached, and where each tile, banner, row, tab and button leads. It also
 * checks that only one content screen is visible after the activity is recreated, and that an
 * answer arriving after the screen is destroyed is dropped. loaded waits until both the news list
 * and the news tabs are filled; visible returns the content fragment only while it is showing.
 */
package pts.lianshang.hangye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.database.DBAdapter;
import pts.lianshang.hangye.fragment.LoginFragment;
import pts.lianshang.hangye.fragment.ShopFragment;

public class HomeTest extends AppTestBase {

	private MainActivity startHome() {
		return loaded(Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	private static MainActivity loaded(MainActivity main) {
		ListView news = (ListView) main.findViewById(R.id.listview);
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linear_news_type);
		// Both loads must be done before any assertion, since they can arrive in either order.
		waitUntil("the home screen", () -> news.getAdapter() != null && tabs.getChildCount() > 0);
		return main;
	}

	@Test
	public void startsOnTheHomeScreenFilledFromTheServer() {
		MainActivity main = startHome();
		ViewPager pager = (ViewPager) AppStart.findFirst(main.findViewById(R.id.scrollimage), ViewPager.class);
		// These counts and labels are ApiServer's home data.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("生产厂家", ((TextView) main.findViewById(R.id.tv_b1)).getText().toString());
		assertEquals("访问网站", ((TextView) main.findViewById(R.id.tv_s6)).getText().toString());
		// The tile background color comes from the server data, so it is read back as a
		// ColorDrawable.
		assertEquals(0xFF3F7FBF, ((ColorDrawable) main.findViewById(R.id.relative_1).getBackground()).getColor());
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.linear_news_type)).getChildCount());
		assertEquals(5, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void showsTheSavedCopyWhenTheServerIsDown() {
		// an older cache row must not push the home data or the news types off their rows
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// The first startHome below then saves the home data and news types while the server is
		// up, on top of this extra row.
		db.insert("[]", DBAdapter.ROW_PDC);
		db.close();
		startHome();

		// Pointing PARENT at port 1 makes every request fail, so the second start can only fill
		// from the saved rows.
		InterfaceValues.PARENT = "127.0.0.1:1";
		MainActivity offline = startHome();
		assertEquals("生产厂家", ((TextView) offline.findViewById(R.id.tv_b1)).getText().toString());
		assertEquals(5, ((ListView) offline.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void tilesBannersRowsTabsAndButtonsOpenTheirScreens() {
		MainActivity main = startHome();
		main.findViewById(R.id.relative_1).performClick();
		Intent shops = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
		assertEquals(21, shops.getIntExtra("id", 0));
		main.findViewById(R.id.relative_3).performClick();
		assertEquals(NewsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.relative_5).performClick();
		assertEquals(ProductListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.relative_6).performClick();
		// The sixth tile is a link, so it starts an intent that carries the address as its data.
		assertEquals("http://www.example.com", shadowOf(main).getNextStartedActivity().getDataString());

		ViewPager pager = (ViewPager) AppStart.findFirst(main.findViewById(R.id.scrollimage), ViewPager.class);
		// Clicking the first carousel page opens that banner's shop, passing the shop id as a
		// string.
		pager.getChildAt(0).performClick();
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("1", shop.getStringExtra("id"));

		ListView news = (ListView) main.findViewById(R.id.listview);
		news.performItemClick(null, 0, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("12", detail.getStringExtra("id"));

		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linear_news_type);
		tabs.getChildAt(1).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("展会信息", list.getStringExtra("title"));

		// The left title icon opens the login screen; toggle then shows the side menu.
		main.findViewById(R.id.iv_title_left).performClick();
		waitUntil("the login screen", () -> visible(main) instanceof LoginFragment);
		View menu = main.findViewById(R.id.listview_menu);
		main.toggle();
		assertEquals(View.VISIBLE, menu.getVisibility());
	}

	@Test
	public void oneScreenShowsAfterTheTurnAndTheMenuStillSwitches() {
		ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
		loaded(turned.get());
		// recreate rebuilds the activity the way a rotation would. The fragments the
		// FragmentManager restores must not leave a second content screen visible.
		MainActivity main = loaded(turned.recreate().get());
		ViewGroup frame = (ViewGroup) main.findViewById(R.id.content_frame);
		assertEquals(1, shown(frame));
		// Menu position 1 switches to the shop screen, and exactly one child of the frame must
		// still be visible.
		main.onItemClick(null, null, 1, 0);
		waitUntil("the shops", () -> visible(main) instanceof ShopFragment);
		assertEquals(1, shown(frame));
	}

	@Test
	public void anAnswerAfterLeavingTheHomeScreenIsNotRendered() throws Exception {
		// S is private and static, so it is reached by reflection and read with get(null).
		Field store = ApiServer.class.getDeclaredField("S");
		store.setAccessible(true);
		synchronized (store.get(null)) { // the stand-in answers only after the screen is gone
			Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		}
		// Called directly so the late answer is awaited inside the test, after the lock is
		// released; any app thread still running makes it time out.
		workersEnd();
	}

	/**
	 * Counts only the direct children of the frame that are VISIBLE.
	 */
	private static int shown(ViewGroup frame) {
		int n = 0;
		for (int i = 0; i < frame.getChildCount(); i++) {
			n += frame.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		return n;
	}

	/** The content fragment added last, when it is showing. */
	static Object visible(MainActivity main) {
		android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// isVisible is false for a hidden or detached fragment, which gives null.
		return f != null && f.isVisible() ? f : null;
	}
}
