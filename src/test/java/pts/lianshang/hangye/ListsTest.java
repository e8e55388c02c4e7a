/*
 * Drives the list activities against ApiServer. It pages the shop list by pulling up and refreshes
 * it by pulling down, and checks that tips show for empty or failed answers. It also opens the
 * buy-request, news and shop-product details. rows waits for an exact row count with the progress
 * dialog gone; next launches the activity that the last one started; drag sends synthetic touch
 * events to the PullToRefreshView.
 */
package pts.lianshang.hangye;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.NewsItemBean;
import pts.lianshang.hangye.data.QiuGouItemBean;
import pts.lianshang.hangye.data.ShopItemBean;

public class ListsTest extends AppTestBase {

	static ListView rows(Activity a, int count) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Both checks are needed, because the count alone can match before the loading dialog has
		// been dismissed.
		waitUntil(count + " rows", () -> lv.getCount() == count && !((BaseActivity) a).progressDialog.isShowing());
		return lv;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Robolectric records the intent without starting it, so the activity is launched here.
		return launch(cls, i);
	}

	/** A finger drag of dy pixels in 12px steps on the pull view, scrolled to the top or the bottom first. */
	static void drag(Activity a, int dy) {
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// A downward drag (dy > 0) needs the list at its first row and an upward one at its last,
		// which matches PullToRefreshView's top and bottom checks.
		lv.setSelection(dy > 0 ? 0 : lv.getCount() - 1);
		// Waits for the layout pass after setSelection, so the edge checks see the new scroll
		// position.
		waitUntil("scrolled", () -> !lv.isLayoutRequested());
		View v = a.findViewById(R.id.refreshview);
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// Moves in 12px steps up to the size of dy. For example, dy = -180 sends 15 moves, from y
		// = 188 down to y = 20.
		for (int moved = 12; moved <= Math.abs(dy); moved += 12) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 200 + Integer.signum(dy) * moved, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
	}

	@Test
	public void shopListPagesOnPullsAndOpensAShop() {
		ShopListActivity a = launch(ShopListActivity.class, intent(ShopListActivity.class).putExtra("id", 0));
		ListView lv = rows(a, 10);
		// Pulling up at the bottom loads the next page.
		drag(a, -180);
		waitUntil("the next page", () -> lv.getCount() > 10 && !a.progressDialog.isShowing());
		drag(a, -180);
		// The pull down must bring the list back to its first 10 rows.
		drag(a, 180);
		rows(a, 10);
		// The same progress dialog must have been shown exactly three times over the first load
		// and the three pulls.
		assertEquals(3, Collections.frequency(ShadowDialog.getShownDialogs(), a.progressDialog));
		lv.performItemClick(null, 2, 0);
		// The detail intent carries the clicked row's shop id as a string.
		assertEquals(((ShopItemBean) lv.getItemAtPosition(2)).getId(), shadowOf(a).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void emptyOrFailedAnswersShowTheTips() {
		// Id 99 gives an empty answer, so the list stays at zero rows and the tips show.
		ShopListActivity empty = launch(ShopListActivity.class, intent(ShopListActivity.class).putExtra("id", 99));
		waitUntil("tips", () -> empty.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ListView) empty.findViewById(R.id.listview)).getCount());
		// Port 1 makes the request fail, and the tips must show in that case too.
		InterfaceValues.PARENT = "127.0.0.1:1";
		NewsListActivity down = launch(NewsListActivity.class, intent(NewsListActivity.class));
		waitUntil("tips", () -> down.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
	}

	@Test
	public void buyRequestRowOpensADetailThatDials() {
		QiuGouListActivity list = launch(QiuGouListActivity.class, intent(QiuGouListActivity.class));
		QiuGouItemBean row = (QiuGouItemBean) rows(list, 10).getItemAtPosition(0);
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		QiuGouDetailActivity d = next(list, QiuGouDetailActivity.class);
		// The detail loads after launch; a non-empty phone number marks it as done.
		waitUntil("detail", () -> text(d, R.id.tv_phone).length() > 0);
		assertEquals(row.getTitle(), text(d, R.id.tv_1));
		assertEquals(row.getAddTime(), text(d, R.id.tv_2));
		d.findViewById(R.id.linear_phone).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent uses the tel: scheme with the number shown on screen.
		assertEquals("tel:" + text(d, R.id.tv_phone), dial.getDataString());
	}

	@Test
	public void newsRowOpensItsArticle() {
		NewsListActivity list = launch(NewsListActivity.class, intent(NewsListActivity.class).putExtra("id", 0));
		ListView lv = rows(list, 10);
		lv.performItemClick(null, 1, 0);
		NewsDetailActivity d = next(list, NewsDetailActivity.class);
		String title = ((NewsItemBean) lv.getItemAtPosition(1)).getTitle();
		// The article loads after launch, so its title is awaited rather than asserted at once.
		waitUntil("the article " + title, () -> text(d, R.id.tv_1).equals(title));
	}

	@Test
	public void shopProductsListOnlyThatShopsProducts() {
		ShopDetailActivity shop = launch(ShopDetailActivity.class, intent(ShopDetailActivity.class).putExtra("id", "2"));
		shop.findViewById(R.id.relative_3).performClick();
		// Shop "2" must list exactly 3 products.
		rows(next(shop, ProductListActivity.class), 3);
	}
}
