/*
 * Drives the screens for publishing buy requests and supplies through Robolectric. One test checks
 * that the screen refuses an incomplete form or a user who is not logged in. The other tests log
 * in through the member centre with open(), pick a category, submit with publish() and then look
 * for the new title in a category list. publish() must come after a category pick, because the
 * first test shows the screen refusing an unfilled form.
 */
package pts.lianshang.hangye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_dlzpw.R;

public class PublishTest extends AppTestBase {

	/** Logs in and taps the member centre's publish row; returns the publish screen it starts. */
	private static PublishBuyActivity open(String mailbox, String password, int row, Class<? extends PublishBuyActivity> screen) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View member = MemberTest.login(main, mailbox, password);
		// The row must be visible for this account. performClick fires the listener even on a
		// hidden view, so this check is what ties the row to the member type.
		assertEquals(View.VISIBLE, member.findViewById(row).getVisibility());
		member.findViewById(row).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// The class-name check catches a row that is wired to some other screen before the intent
		// is handed on to launch.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return launch(screen, started);
	}

	/**
	 * Fills in the given title and a fixed summary, then submits. It requires the success toast
	 * and waits until the screen finishes itself, so the list opened next is only read after the
	 * publish went through.
	 */
	private static void publish(PublishBuyActivity screen, String title) {
		MemberTest.fill(screen.getWindow().getDecorView(), title, "测试简介");
		screen.findViewById(R.id.btn_publish).performClick();
		MemberTest.toast("发布成功!");
		waitUntil("the publish screen to finish", screen::isFinishing);
	}

	@Test
	public void publishBuyRefusesMissingFieldsAndANonMember() {
		// The screen is launched directly without logging in, so only its own checks can refuse
		// the form.
		PublishBuyActivity screen = launch(PublishBuyActivity.class, intent(PublishBuyActivity.class));
		screen.findViewById(R.id.btn_publish).performClick();
		assertEquals("标题,简介,不能为空!请选择分类!", ShadowToast.getTextOfLatestToast());
		// With a category chosen and both fields filled, the login refusal is the only one left.
		MemberTest.pick(screen, 1, "金属材料");
		MemberTest.fill(screen.getWindow().getDecorView(), "标题", "简介");
		screen.findViewById(R.id.btn_publish).performClick();
		assertEquals("请登录账号!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void publishBuyWithAPhotoIsListedInItsCategory() throws Exception {
		PublishBuyActivity screen = open("shop4", "pass#4", R.id.relative_3, PublishBuyActivity.class);
		MemberTest.pick(screen, 1, "金属材料");
		View photo = screen.findViewById(R.id.iv_upload);
		MemberTest.album(screen, photo);
		// Confirming the dialog starts the upload. The URL arrives asynchronously on the photo
		// view's tag, so the test polls for it rather than reading it at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the uploaded photo", () -> photo.getTag() != null);
		assertTrue(photo.getTag().toString(), photo.getTag().toString().matches("http://.+/uploads/.+"));
		// nanoTime makes the title unique across runs, so contains cannot match a record left by
		// an earlier run.
		String title = "求购测试" + System.nanoTime();
		publish(screen, title);
		// The list is opened with the id extra 42. Entries from titles() end in a newline, so the
		// title is matched with one appended.
		ListView list = (ListView) launch(QiuGouListActivity.class, intent(QiuGouListActivity.class).putExtra("id", 42))
				.findViewById(R.id.listview);
		assertTrue(ContentScreensTest.titles(list).contains(title + "\n"));
	}

	@Test
	public void publishSupplyUsesProductCategoriesAndIsListedInItsCategory() {
		// PublishSupplyActivity is accepted as a PublishBuyActivity subclass, so the same open and
		// publish steps drive it.
		PublishBuyActivity screen = open("shop3", "pass#3", R.id.relative_2, PublishSupplyActivity.class);
		MemberTest.pick(screen, 2, "专用机械");
		String title = "供应测试" + System.nanoTime();
		publish(screen, title);
		ListView list = (ListView) launch(ProductListActivity.class, intent(ProductListActivity.class).putExtra("id", 63))
				.findViewById(R.id.listview);
		assertTrue(ContentScreensTest.titles(list).contains(title + "\n"));
	}
}
