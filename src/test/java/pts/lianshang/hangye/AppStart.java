/*
 * Runs the app's launcher MainActivity under Robolectric against ApiServer and waits until the
 * home screen has its news adapter and news-type tabs. It then prints what the home screen shows:
 * the carousel page count, the six tiles, the tab labels and the latest news rows. findFirst walks
 * a view tree depth first to find the first view of a given class, and HomeTest uses it too.
 */
package pts.lianshang.hangye;

import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.data.NewsItemBean;

/**
 * The app's start (README): the API stand-in, then UILApplication and the launcher MainActivity
 * under Robolectric; prints what the home screen shows.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView news = (ListView) main.findViewById(R.id.listview);
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.linear_news_type);
		// Both loads must have landed; the adapter is only checked for being set, not for having
		// rows.
		waitUntil("the home screen", () -> news.getAdapter() != null && tabs.getChildCount() > 0);

		// The carousel's ViewPager is created in code rather than given a layout id, so it is
		// found by type under scrollimage.
		ViewPager pager = (ViewPager) findFirst(main.findViewById(R.id.scrollimage), ViewPager.class);
		System.out.println("Carousel: " + pager.getAdapter().getCount() + " images");
		// Each tile has a title view (tv_bN) and a text view (tv_sN), paired by index.
		int[] titles = { R.id.tv_b1, R.id.tv_b2, R.id.tv_b3, R.id.tv_b4, R.id.tv_b5, R.id.tv_b6 };
		int[] texts = { R.id.tv_s1, R.id.tv_s2, R.id.tv_s3, R.id.tv_s4, R.id.tv_s5, R.id.tv_s6 };
		for (int i = 0; i < 6; i++) {
			System.out.println("Tile " + (i + 1) + ": " + ((TextView) main.findViewById(titles[i])).getText()
					+ " - " + ((TextView) main.findViewById(texts[i])).getText());
		}
		StringBuilder tabText = new StringBuilder("News tabs:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabText.append(" [").append(((TextView) tabs.getChildAt(i)).getText()).append(']');
		}
		System.out.println(tabText);
		System.out.println("Latest news:");
		for (int i = 0; i < news.getAdapter().getCount(); i++) {
			NewsItemBean item = (NewsItemBean) news.getAdapter().getItem(i);
			System.out.println("  " + item.getAddTime() + "  " + item.getTitle());
		}
	}

	/**
	 * Checks the view itself before its children, so a matching root is returned; gives null when
	 * nothing in the tree matches.
	 */
	static android.view.View findFirst(android.view.View view, Class<?> cls) {
		if (cls.isInstance(view)) {
			return view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				android.view.View found = findFirst(group.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
