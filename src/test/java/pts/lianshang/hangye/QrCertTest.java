/*
 * Checks the share button on the QR-code screen and the tap-to-close certificate dialog through
 * Robolectric. Both screens load their image asynchronously from the server named by
 * InterfaceValues.PARENT. Each test therefore waits in shown() until the ImageView holds a decoded
 * BitmapDrawable before it taps anything.
 */
package pts.lianshang.hangye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.widget.ImageDialog;

public class QrCertTest extends AppTestBase {

	/**
	 * Polls until the view holds a BitmapDrawable. Only then does it have a bitmap that the share
	 * or zoom code can use.
	 */
	static void shown(ImageView iv) {
		waitUntil("the image", () -> iv.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void qrCodeSharesOnlyAShownImage() {
		// PARENT is pointed at port 1 on loopback, where nothing listens, so the first screen
		// never gets an image. The old value is put back before the second launch.
		String parent = InterfaceValues.PARENT;
		InterfaceValues.PARENT = "127.0.0.1:1";
		QRCodeActivity none = launch(QRCodeActivity.class, intent(QRCodeActivity.class));
		none.findViewById(R.id.btn_share).performClick();
		assertEquals("分享失败,没有要分享的图片!", ShadowToast.getTextOfLatestToast());
		InterfaceValues.PARENT = parent;
		// External storage is reported as mounted so the screen can write the image file that the
		// share intent points to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		QRCodeActivity qr = launch(QRCodeActivity.class, intent(QRCodeActivity.class));
		shown((ImageView) qr.findViewById(R.id.iv_1));
		qr.findViewById(R.id.btn_share).performClick();
		// Sharing goes through a chooser that wraps the send intent. The stream URI must name a
		// non-empty file, which shows the bitmap was actually written out.
		Intent chooser = shadowOf(qr).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(file.getPath()).length() > 0);
	}

	@Test
	public void certificateOpensInADialogThatATapCloses() {
		RenZhengActivity rz = launch(RenZhengActivity.class, intent(RenZhengActivity.class));
		ImageView cert = (ImageView) rz.findViewById(R.id.iv_1);
		shown(cert);
		cert.performClick();
		waitUntil("the dialog", () -> ShadowDialog.getLatestDialog() instanceof ImageDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View image = dialog.findViewById(R.id.image_dialog);
		// A down event and an up event 50 ms apart at the same point make a tap. The looper is
		// then run 400 ms ahead so a close scheduled with a delay can happen before the final
		// wait.
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		waitUntil("the dialog to close", () -> !dialog.isShowing());
	}
}
