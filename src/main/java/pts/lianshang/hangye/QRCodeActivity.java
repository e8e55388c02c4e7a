/*
 * Shows a QR code image fetched from the server and lets the user share it. init sizes the image
 * view and starts a DataRunnable thread. That thread requests the code.php URL, reads the "code"
 * field of the JSON reply into imgs_url and posts MSG_ADDATA to dataHandler. On the UI thread
 * dataHandler hands imgs_url to ImageLoader, whose listener records in isDownSuccess whether the
 * image arrived. The share button depends on that flag: share() writes the bitmap shown in iv_code
 * to a JPEG on external storage and offers it through a send chooser.
 */
package pts.lianshang.hangye;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.control.ToastUtil;
import pts.lianshang.hangye.data.InterfaceValues;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {

	private static final int MSG_ADDATA = 1;

	private DisplayMetrics displayMetrics;
	private Button btn_share;
	private ImageView iv_left, iv_code;
	private TextView tv_top_title;
	private GetDateFromHttp getDateFromHttp;
	/**
	 * imgs_url starts empty, so share() and the MSG_ADDATA branch do nothing until a reply with a
	 * non-empty "code" field has been parsed.
	 */
	private String url_code, imgs_url = "";
	private ImageLoader imageLoader;
	/**
	 * Written only by the ImageLoader listener callbacks; it stays false until a load completes,
	 * and a later failure or cancel sets it back to false.
	 */
	private boolean isDownSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);

		init();
	}

	@Override
	public void init() {
		displayMetrics = getResources().getDisplayMetrics();

		getDateFromHttp = new GetDateFromHttp(this);
		url_code = InterfaceValues.createURL("code.php");
		imageLoader = ImageLoader.getInstance();

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		iv_code = (ImageView) findViewById(R.id.iv_1);
		btn_share = (Button) findViewById(R.id.btn_share);

		iv_left.setOnClickListener(this);
		btn_share.setOnClickListener(this);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_top_title.setText(getResources().getString(
				R.string.activity_qr_code_title));

		// The height is the screen width less 50 scaled pixels; for example, 1080 px wide at
		// scaledDensity 3 gives 1080 - 150 = 930 px.
		iv_code.getLayoutParams().height = (int) (displayMetrics.widthPixels - (50 * displayMetrics.scaledDensity));

		// The 150 ms delay is slept on the worker thread before the request, so onCreate returns
		// without waiting for it.
		new Thread(new DataRunnable(0, 150)).start();
	}

	@Override
	public void addData(int type) {
	}

	/**
	 * Runs one network request off the UI thread; type 0 is the only case that does work, and
	 * results reach the UI only through dataHandler messages.
	 */
	class DataRunnable implements Runnable {

		private int type;
		private int sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			Looper.prepare();

			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			String resultString = "";
			switch (type) {
			case 0:
				resultString = getDateFromHttp.obtainData(url_code,
						10000, true);
				// An empty reply or a JSONException sends no MSG_ADDATA, so the image is never
				// requested and isDownSuccess stays false.
				if (!TextUtils.isEmpty(resultString)) {
					try {
						JSONObject jobj = new JSONObject(resultString);
						imgs_url = ParseData.getStringFromJsonObject(jobj,
								"code");
						dataHandler.sendEmptyMessage(MSG_ADDATA);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}

			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// 请求已处理完：先退出本线程的Looper，loop()随即返回，线程结束
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Created while the activity is constructed on the UI thread, so handleMessage runs there and
	 * may touch views and imageLoader.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDATA:
				if (!TextUtils.isEmpty(imgs_url)) {
					imageLoader.displayImage(imgs_url, iv_code,
							new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									isDownSuccess = false;
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									isDownSuccess = true;
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									isDownSuccess = false;
								}
							});
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.btn_share:
			// isDownSuccess marks that the loaded image is in iv_code; while a load is pending or
			// has failed, the user gets a toast instead of a share of whatever drawable the view
			// holds.
			if (isDownSuccess) {
				share();
			} else {
				ToastUtil.showToast("分享失败,没有要分享的图片!", this);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 分享
	 */
	private void share() {
		if (!TextUtils.isEmpty(imgs_url)) {

			Intent intent = new Intent(Intent.ACTION_SEND);
			try {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File f;
					// Naming the file by imgs_url.hashCode() gives one path per URL; an older copy
					// is deleted and recreated so the JPEG is always freshly written.
					f = new File(Environment.getExternalStorageDirectory()
							+ "/LianShang_HangYe//Temp/"
							+ imgs_url.hashCode() + ".jpeg");
					if (f.exists()) {
						f.delete();
					}
					// 父文件夹不存在就建立文件夹
					File fileParent = new File(f.getParent());
					if (!fileParent.exists()) {
						fileParent.mkdirs();
					}
					// 如果文件不存在就创建新文件
					f.createNewFile();

					if (iv_code != null) {
						// Takes the bitmap straight from the view rather than downloading it
						// again; quality 100 is the JPEG maximum.
						BitmapDrawable bd = (BitmapDrawable) iv_code
								.getDrawable();
						if (bd != null) {
							Bitmap bm = bd.getBitmap();
							FileOutputStream out = new FileOutputStream(f);
							bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();

						}

						Uri imageUri = Uri.fromFile(f);
						intent.putExtra(Intent.EXTRA_STREAM, imageUri);
					}

				}

			} catch (Exception e) {
				// Any failure in the storage check, file creation or compression lands here, and
				// the chooser below still opens. It lacks EXTRA_STREAM if the failure came before
				// that extra was added, and the same holds when storage is not mounted.
				e.printStackTrace();
			}

			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.app_name));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "请选择")); // 自定义选择框的标题

		}
	}

}
