/*
 * Shows the member's certificate image. init starts a DataRunnable worker that, after 150 ms,
 * fetches and parses the certificate record, and dataHandler then loads the image into iv_renzheng
 * on the main thread. Tapping that image opens an ImageDialog that loads the same URL. Once the
 * image has loaded, PhotoViewAttacher is attached for zooming, and a tap on the image closes the
 * dialog.
 */
package pts.lianshang.hangye;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.RenZhengBean;
import pts.lianshang.hangye.imagezoom.PhotoViewAttacher;
import pts.lianshang.hangye.widget.ImageDialog;

public class RenZhengActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_ADDDATA = 1;
	private ImageView iv_left;
	private TextView tv_top_title;
	private ImageView iv_renzheng;
	/**
	 * Written by the worker thread and read on the main thread. It stays null until a fetch parses
	 * successfully.
	 */
	private RenZhengBean renZhengBean;

	private GetDateFromHttp getDateFromHttp;// 获取url内容
	private String url_renzheng;
	private ImageLoader imageLoader;
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renzheng);
		init();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		imageLoader = ImageLoader.getInstance();
		url_renzheng = InterfaceValues.createURL("indexcertificate.php");

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		iv_renzheng = (ImageView) findViewById(R.id.iv_1);

		iv_left.setOnClickListener(this);
		iv_renzheng.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_top_title.setText(getResources().getString(
				R.string.activity_renzheng_title));
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_1:
			// Nothing opens until the certificate has been fetched with a non-empty image URL.
			if (renZhengBean != null) {
				if (!TextUtils.isEmpty(renZhengBean.getCertification())) {
					final ImageDialog imageDialog = new ImageDialog(this, -1,
							-1, R.style.MyThemeDialog);

					final ImageView image_dialog = (ImageView) imageDialog
							.findViewById(R.id.image_dialog);
					// The URL comes from the tag that dataHandler set on iv_renzheng. The dialog
					// is only shown once loading completes, so a failed load opens nothing.
					imageLoader.displayImage(iv_renzheng.getTag() + "",
							image_dialog, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// The attacher is built after the bitmap is in place. It is
									// cleaned up when the dialog is cancelled, whether by tapping
									// the image or by touching outside.
									mAttacher = new PhotoViewAttacher(
											image_dialog);
									mAttacher
											.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

												@Override
												public void onViewTap(View arg0,
														float arg1, float arg2) {
													imageDialog.cancel();
												}
											});

									imageDialog
											.setOnCancelListener(new DialogInterface.OnCancelListener() {

												@Override
												public void onCancel(
														DialogInterface arg0) {
													if (mAttacher != null) {
														mAttacher.cleanup();
													}
												}
											});
									imageDialog.setCanceledOnTouchOutside(true);
									imageDialog.show();
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Runs the certificate fetch off the main thread after sleep milliseconds; type 0 is the only
	 * job.
	 */
	class DataRunnable implements Runnable {

		private int type;
		private int sleep = 0;

		public DataRunnable(int arg0, int arg1) {
			type = arg0;
			this.sleep = arg1;
		}

		@Override
		public void run() {
			// Gives this worker thread a Looper, so that Handler- or Toast-based calls made from
			// it have one to attach to.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			String str = null;
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:
				str = getDateFromHttp.obtainData(url_renzheng, 10000, true);
				if (!TextUtils.isEmpty(str)) {
					renZhengBean = ParseData.parseRenZheng(str);
					if (renZhengBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA);
					}
				}
				break;
			default:
				break;
			}
			// Sent whether or not the fetch succeeded, so the progress indicator always closes.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// 请求已处理完：先退出本线程的Looper，loop()随即返回，线程结束
			Looper.myLooper().quit();
			Looper.loop();
		}

	}

	private Handler dataHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA:
				if (renZhengBean != null
						&& !TextUtils.isEmpty(renZhengBean.getCertification())) {
					// The URL is also kept as the view's tag, so the click handler can open the
					// image full size.
					iv_renzheng.setTag(renZhengBean.getCertification());
					imageLoader.displayImage(renZhengBean.getCertification(),
							iv_renzheng);
				}

				break;
			default:
				break;
			}

		}
	};
}
