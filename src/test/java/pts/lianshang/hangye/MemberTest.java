/*
 * Covers the member flows in MainActivity and RegisterActivity. Login is tried with empty fields,
 * a wrong password and the right one. Registration picks a category from a tree dialog and is
 * checked against bad fields and a taken mailbox. The tests also upload a portrait picked from the
 * album and log out. Helpers switch screens through the side menu and wait for each fragment, fill
 * edit_1 to edit_8 in order, wait for toasts, pick a category leaf, and answer the album request
 * with a real PNG file.
 */
package pts.lianshang.hangye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.SaveInfoService;
import pts.lianshang.hangye.fragment.LoginFragment;
import pts.lianshang.hangye.fragment.MemberFragment;

public class MemberTest extends AppTestBase {

	static View shown(MainActivity main, Class<?> screen) {
		// Waits until the fragment in content_frame is of the wanted class and showing, then
		// returns its root view.
		waitUntil(screen.getSimpleName(), () -> screen.isInstance(HomeTest.visible(main)));
		return ((Fragment) HomeTest.visible(main)).getView();
	}

	static View menu(MainActivity main, int pos, Class<?> screen) {
		// Opens the side menu before clicking, so the menu list is on screen.
		main.toggle();
		((ListView) main.findViewById(R.id.listview_menu)).performItemClick(null, pos, pos);
		// A null screen class means no screen is awaited.
		return screen == null ? null : shown(main, screen);
	}

	static void fill(View root, String... texts) {
		int[] ids = { R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_5, R.id.edit_6, R.id.edit_7, R.id.edit_8 };
		// Only as many fields as there are texts get filled. For example, three texts set edit_1
		// to edit_3 and leave the rest untouched.
		for (int i = 0; i < texts.length; i++) {
			((EditText) root.findViewById(ids[i])).setText(texts[i]);
		}
	}

	static void toast(String text) {
		// Waits instead of reading once, since the toast only comes after the server answers.
		waitUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Logs in through the login screen; returns the member centre once it shows the member's name. */
	static View login(MainActivity main, String mailbox, String password) {
		// Menu position 2 shows the login screen while nobody is logged in.
		View login = menu(main, 2, LoginFragment.class);
		fill(login, mailbox, password);
		login.findViewById(R.id.btn_1).performClick();
		View member = shown(main, MemberFragment.class);
		// The member centre fills in the name after its own request, so the name is awaited
		// separately.
		waitUntil("the member's name", () -> ((TextView) member.findViewById(R.id.tv_1)).getText().length() > 0);
		return member;
	}

	/** Opens the category tree of btn_1, opens the first (parent) row and picks the leaf at row. */
	static void pick(Activity a, int row, String name) {
		a.findViewById(R.id.btn_1).performClick();
		ListView[] tree = new ListView[1];
		// Scans every dialog Robolectric has seen and keeps the showing one whose listview already
		// has an adapter. The one-element array lets the lambda hand out the list it found.
		waitUntil("the categories", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				tree[0] = d.isShowing() ? (ListView) d.findViewById(R.id.listview) : null;
				if (tree[0] != null && tree[0].getAdapter() != null) {
					return true;
				}
			}
			return false;
		});
		// The tree starts with 3 rows; opening row 0 adds its 2 children, which gives 5.
		assertEquals(3, tree[0].getAdapter().getCount());
		tree[0].performItemClick(null, 0, 0);
		assertEquals(5, tree[0].getAdapter().getCount());
		tree[0].performItemClick(null, row, row);
		// The picked leaf's name must appear as the button's text.
		assertEquals(name, ((Button) a.findViewById(R.id.btn_1)).getText().toString());
	}

	/** Picks "相册" in the photo dialog of a and hands a back a small real PNG for request 101. */
	static void album(Activity a, View photo) throws Exception {
		photo.performClick();
		// Item 1 of the photo dialog is the album choice, which starts an activity for result with
		// request code 101.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(101, started.requestCode);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
		// Writes an 8x6 image to the cache dir so the app has a real file to decode.
		ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
		// The result intent carries the file Uri as its data.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View login = menu(main, 2, LoginFragment.class);
		login.findViewById(R.id.btn_1).performClick();
		// Empty fields are refused without a request, so the toast is already there without
		// waiting.
		assertEquals("账号,密码,不能为空!", ShadowToast.getTextOfLatestToast());
		fill(login, "demo", "wrong1");
		login.findViewById(R.id.btn_1).performClick();
		toast("账号或密码错误!");
		// A failed login leaves no token saved; getData gives an empty string for it.
		assertEquals("", new SaveInfoService(main).getData("token"));
	}

	@Test
	public void loginSavesTheMemberAndShowsItsCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View member = login(main, "demo", "demo123");
		SaveInfoService saved = new SaveInfoService(main);
		assertTrue(saved.getData("token").length() > 0);
		// The demo account is user 1 of type 1; its member centre shows relative_2 and hides
		// relative_3.
		assertEquals("1", saved.getData("user_id"));
		assertEquals("1", saved.getData("istype"));
		assertEquals("上海机械制造有限公司", ((TextView) member.findViewById(R.id.tv_1)).getText().toString());
		assertEquals(View.VISIBLE, member.findViewById(R.id.relative_2).getVisibility());
		assertEquals(View.GONE, member.findViewById(R.id.relative_3).getVisibility());
	}

	@Test
	public void registerLogsInAndShowsTheMemberCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		menu(main, 2, LoginFragment.class).findViewById(R.id.btn_2).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		RegisterActivity register = launch(RegisterActivity.class, started);
		pick(register, 1, "大型企业");
		// nanoTime keeps the mailbox and company name unique across runs against the same server
		// data.
		String company = "公司" + System.nanoTime();
		fill(register.getWindow().getDecorView(), "m" + System.nanoTime(), "pw123", company, "张三", "13800138000",
				"021-1234", "简介", "地址");
		register.findViewById(R.id.btn_2).performClick();
		// Registration finishes the activity with a result; the test hands that result back to
		// MainActivity itself.
		waitUntil("the register screen to finish", register::isFinishing);
		Intent result = shadowOf(register).getResultIntent();
		assertTrue(result.getBooleanExtra("isLoginSuccess", false));
		// Delivers the result to MainActivity as the answer to the register intent it started.
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
		View member = shown(main, MemberFragment.class);
		waitUntil("the new member's name", () -> company.equals(((TextView) member.findViewById(R.id.tv_1)).getText().toString()));
		// A newly registered member shows relative_3 and hides relative_2, the opposite of the
		// demo login.
		assertEquals(View.VISIBLE, member.findViewById(R.id.relative_3).getVisibility());
		assertEquals(View.GONE, member.findViewById(R.id.relative_2).getVisibility());
	}

	@Test
	public void registerRefusesBadFieldsAndATakenMailbox() {
		RegisterActivity register = launch(RegisterActivity.class, intent(RegisterActivity.class));
		View form = register.getWindow().getDecorView(), ok = form.findViewById(R.id.btn_2);
		ok.performClick();
		// With everything empty, a single toast names the missing category and every empty field.
		assertEquals("请选择分类!账号,密码,公司/个人,联系人,手机,固话,地址,简介,不能为空!", ShadowToast.getTextOfLatestToast());
		pick(register, 2, "中小企业");
		// The underscore in the mailbox is refused.
		fill(form, "ab_c", "pw123", "公司", "张三", "13800138000", "021-1234", "简介", "地址");
		ok.performClick();
		assertEquals("账号、密码仅限英文或数字!", ShadowToast.getTextOfLatestToast());
		// Fills only the first five fields, so the rest keep their earlier text. The mobile number
		// has 10 digits and is refused.
		fill(form, "demo", "pw123", "公司", "张三", "1380013800");
		ok.performClick();
		assertEquals("请输入正确格式的手机号!", ShadowToast.getTextOfLatestToast());
		fill(form, "demo", "pw123", "公司", "张三", "13800138000");
		ok.performClick();
		// A valid form with the existing mailbox demo reaches the server and is refused there, and
		// the activity stays open.
		toast("该账号已被注册!");
		assertFalse(register.isFinishing());
	}

	@Test
	public void portraitFromTheAlbumIsUploadedAndServedAsTheMembersThumbnail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View member = login(main, "demo", "demo123");
		album(main, member.findViewById(R.id.iv_1));
		toast("图片上传成功!");
		ImageLoader loader = ImageLoader.getInstance();
		// Takes a snapshot of the memory cache keys before the reload, so only a newly loaded
		// upload counts.
		Set<String> cached = new HashSet<>(loader.getMemoryCache().keys());
		// Setting isUpdata makes the member centre reload when it shows again.
		MemberFragment.isUpdata = true;
		// Switching to menu item 0 and back shows the member centre again.
		menu(main, 0, null);
		menu(main, 2, MemberFragment.class);
		waitUntil("the uploaded portrait in the member's detail", () -> {
			for (String key : loader.getMemoryCache().keys()) {
				// A key containing /uploads/ that is not in the snapshot means the new portrait
				// was loaded.
				if (key.contains("/uploads/") && !cached.contains(key)) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void logoutClearsTheMemberAndShowsLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The login view is kept so it can be checked for visibility after logout.
		View login = menu(main, 2, LoginFragment.class), member = login(main, "demo", "demo123");
		member.findViewById(R.id.btn_1).performClick();
		SaveInfoService saved = new SaveInfoService(main);
		// All three saved values must be empty; joining them checks all three in one assertion.
		assertEquals("", saved.getData("token") + saved.getData("user_id") + saved.getData("istype"));
		waitUntil("the login screen", () -> login.getVisibility() == View.VISIBLE && member.getVisibility() == View.GONE);
	}
}
