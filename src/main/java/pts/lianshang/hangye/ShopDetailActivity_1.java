/*
 * Shows one member's detail screen. init wires the views and, only when the launching intent
 * carries an id, starts a DataRunnable thread that fetches the detail, parses it into
 * shopDetailBean and posts a message to dataHandler, which calls addData(0) on the main thread to
 * fill the views. addData stores the phone, website and score in button tags. onClick reads those
 * tags and the shared bean to dial, open a browser or start the contact, intro, score, product and
 * purchase-list screens. bd_decrypt and installDialog stand apart: one writes gg_lon/gg_lat, the
 * other shows an install prompt.
 */
package pts.lianshang.hangye;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.CheckApkIsInstall;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.control.SaveInfoService;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.ShopDetailBean;

/**
 * 会员详情页
 */
public class ShopDetailActivity_1 extends BaseActivity implements
		View.OnClickListener {
	/**
	 * What-code the worker thread sends to dataHandler once shopDetailBean has been parsed.
	 */
	private final static int MSG_ADDDATA_SHOPDETAIL = 1;
	private SaveInfoService saveInfoService;
	private GetDateFromHttp getDateFromHttp;
	private CheckApkIsInstall checkApkIsInstall;
	private ImageLoader imageLoader;

	private DisplayMetrics displayMetrics;
	/**
	 * Written by the worker thread before MSG_ADDDATA_SHOPDETAIL is posted, then read on the main
	 * thread; it stays null until a load succeeds, so click handlers check it first.
	 */
	private ShopDetailBean shopDetailBean;
	private String url_shopdetail_1, url_shopdetail;
	/**
	 * latitude and longitude are parsed in addData and stay 0 when the coordinate strings are
	 * empty; gg_lon and gg_lat are written only by bd_decrypt.
	 */
	private double longitude = 0f, latitude = 0f, gg_lon, gg_lat;
	/**
	 * Member id from the launching intent; when null or empty no request is made and the product
	 * and purchase rows do nothing.
	 */
	private String id;
	private ImageView iv_company, iv_vip, iv_left;
	private TextView tv_title, tv_company_title;
	private Button btn_phone, btn_web, btn_star;
	private RelativeLayout relative_add, relative_intro, relative_pdc,
			relative_pct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail_1);

		init();
	}

	@Override
	public void init() {
		saveInfoService = new SaveInfoService(this);
		getDateFromHttp = new GetDateFromHttp(this);
		imageLoader = ImageLoader.getInstance();

		displayMetrics = getResources().getDisplayMetrics();

		url_shopdetail_1 = InterfaceValues.createURL("indexmember.php");
		checkApkIsInstall = new CheckApkIsInstall(this);

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_company = (ImageView) findViewById(R.id.iv_1);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		btn_web = (Button) findViewById(R.id.btn_1);
		btn_phone = (Button) findViewById(R.id.btn_2);
		btn_star = (Button) findViewById(R.id.btn_3);
		relative_add = (RelativeLayout) findViewById(R.id.relative_1);
		relative_intro = (RelativeLayout) findViewById(R.id.relative_2);
		relative_pdc = (RelativeLayout) findViewById(R.id.relative_3);
		relative_pct = (RelativeLayout) findViewById(R.id.relative_4);
		tv_company_title = (TextView) findViewById(R.id.tv_1);

		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_title.setText(getResources().getString(
				R.string.activity_shop_detail_title));
		// Keeps the header image at a 640:482 ratio to the screen width using integer arithmetic,
		// e.g. a 1080-pixel-wide screen gives 1080*482/640 = 813 pixels.
		iv_company.getLayoutParams().height = displayMetrics.widthPixels * 482
				/ 640;

		iv_left.setOnClickListener(this);
		btn_phone.setOnClickListener(this);
		btn_star.setOnClickListener(this);
		btn_web.setOnClickListener(this);
		relative_add.setOnClickListener(this);
		relative_intro.setOnClickListener(this);
		relative_pdc.setOnClickListener(this);
		relative_pct.setOnClickListener(this);

		// Any exception while reading the extra is treated as having no id.
		try {
			id = getIntent().getStringExtra("id");
		} catch (Exception e) {
			id = null;
		}
		if (!TextUtils.isEmpty(id)) {
			// The id is appended as the d query parameter, and the thread waits 150 ms before
			// requesting.
			url_shopdetail = url_shopdetail_1 + "&d=" + id;
			new Thread(new DataRunnable(0, 150)).start();
		}
	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (shopDetailBean != null) {
				if (!TextUtils.isEmpty(shopDetailBean.getThumbnail())) {
					imageLoader.displayImage(shopDetailBean.getThumbnail(),
							iv_company);
				}
				// "0" hides the badge and "1" shows it; any other value keeps the layout's default
				// visibility.
				if (!TextUtils.isEmpty(shopDetailBean.getAvip())) {
					if (shopDetailBean.getAvip().equals("0")) {
						iv_vip.setVisibility(View.INVISIBLE);
					} else if (shopDetailBean.getAvip().equals("1")) {
						iv_vip.setVisibility(View.VISIBLE);
					}
				}
				tv_company_title.setText(shopDetailBean.getCompany());
				// The tags carry these values to onClick; until this runs they are null, so the
				// phone and web buttons do nothing.
				btn_phone.setTag(shopDetailBean.getMobile());
				btn_web.setTag(shopDetailBean.getWebsite());
				btn_star.setTag(shopDetailBean.getScore());
				btn_star.setText(shopDetailBean.getScore() + "星");

				// Double.parseDouble throws NumberFormatException on a non-numeric string, and
				// nothing here catches it.
				if (!TextUtils.isEmpty(shopDetailBean.getCoorlat()))
					latitude = Double.parseDouble(shopDetailBean.getCoorlat());
				if (!TextUtils.isEmpty(shopDetailBean.getCoorlng()))
					longitude = Double.parseDouble(shopDetailBean.getCoorlng());
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			if (v.getTag() != null) {
				String web = String.valueOf(v.getTag());
				if (!TextUtils.isEmpty(web)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					if (web.startsWith("http://") || web.startsWith("https://")) {
						intent.setData(Uri.parse(web));
					} else if (web.startsWith("www.")) {
						intent.setData(Uri.parse("http://" + web));
					}
					if (intent.getData() != null)
						startActivity(intent);
				}
			}
			break;
		case R.id.btn_2:
			if (v.getTag() != null) {
				String mobile = String.valueOf(v.getTag());
				if (!TextUtils.isEmpty(mobile)) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					// ACTION_DIAL opens the dialer with the number filled in rather than placing
					// the call.
					intent.setData(Uri.parse("tel:" + mobile));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			break;
		case R.id.btn_3:
			Intent starintent = new Intent(ShopDetailActivity_1.this,
					ShopStarActivity.class);
			// The score comes from the tag set in addData; before the detail has loaded the tag is
			// null and String.valueOf gives the text "null".
			starintent.putExtra("id", getIntent().getStringExtra("id"));
			starintent.putExtra("score", String.valueOf(v.getTag()));
			startActivity(starintent);
			break;
		case R.id.relative_1:
			// Nothing happens until the detail has loaded. The "phone" key receives getTel and the
			// "tel" key receives getMobile.
			if (shopDetailBean != null) {
				Intent addintent = new Intent(ShopDetailActivity_1.this,
						ShopContactActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("address", shopDetailBean.getAddress());
				bundle.putString("company", shopDetailBean.getCompany());
				bundle.putString("contactor", shopDetailBean.getContact());
				bundle.putString("phone", shopDetailBean.getTel());
				bundle.putString("tel", shopDetailBean.getMobile());
				bundle.putString("web", shopDetailBean.getWebsite());
				bundle.putString("Coorlat", shopDetailBean.getCoorlat());
				bundle.putString("Coorlng", shopDetailBean.getCoorlng());

				addintent.putExtra("data", bundle);
				startActivity(addintent);
			}
			break;
		case R.id.relative_2:
			// The intro screen opens even without data; the content extra is added only when the
			// abstract is non-empty.
			Intent introIntent = new Intent(ShopDetailActivity_1.this,
					SingleWebActivity.class);
			introIntent.putExtra("title", "简介");
			if (shopDetailBean != null) {
				if (!TextUtils.isEmpty(shopDetailBean.getAbstracts()))
					introIntent.putExtra("content", shopDetailBean
							.getAbstracts());
			}
			startActivity(introIntent);
			break;
		case R.id.relative_3:
			if (!TextUtils.isEmpty(id)) {
				Intent pdcIntent = new Intent(ShopDetailActivity_1.this,
						ProductListActivity.class);
				// Integer.valueOf throws NumberFormatException if the id is not numeric; the same
				// holds for the purchase row below.
				pdcIntent.putExtra("id", Integer.valueOf(id));
				pdcIntent.putExtra("type", 2);
				startActivity(pdcIntent);
			}
			break;
		case R.id.relative_4:
			if (!TextUtils.isEmpty(id)) {
				Intent pctIntent = new Intent(ShopDetailActivity_1.this,
						QiuGouListActivity.class);
				pctIntent.putExtra("id", Integer.valueOf(id));
				pctIntent.putExtra("type", QiuGouListActivity.TYPE_SHOPDETAIL);
				startActivity(pctIntent);
			}
			break;
		case R.id.iv_title_left:
			finish();
			break;
		}
	}

	/**
	 * Subtracts fixed offsets from the inputs, turns the point into a distance and an angle,
	 * adjusts each by a small sine or cosine term of the shifted coordinates, and converts back,
	 * storing the result in gg_lon and gg_lat instead of returning it.
	 */
	public void bd_decrypt(double bd_lat, double bd_lon) {
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
		gg_lon = z * Math.cos(theta);
		gg_lat = z * Math.sin(theta);
	}

	/**
	 * Asks whether to install a map application; the positive button opens the download address
	 * through ACTION_VIEW, and the negative button only closes the dialog.
	 */
	public void installDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("你没有安装高德地图,是否安装?");
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri
						.parse("http://mapdownload.autonavi.com/mobileapk/amap_android.apk");
				intent.setData(content_url);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * Runs one request off the main thread; type picks the request and matches the addData case,
	 * and sleep delays the start.
	 */
	class DataRunnable implements Runnable {
		// 初始化数据的序列号由子类标识，如0，1，2……
		// 该序列号可在addData方法中用来判断数据初始化完成后进行哪一步操作。
		private int type;

		// sleep:线程开始前是否需要停顿
		private int sleep = 0;

		// 初始化
		// initType：数据初始化的序列号
		// delay：线程开始前等待的毫秒数
		public DataRunnable(int initType, int delay) {
			this.type = initType;
			this.sleep = delay;
		}

		@Override
		public void run() {
			String content;
			// 准备线程消息
			Looper.prepare();
			// 如果构造时提供的停顿时间大于0，停留相应时间。
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 向pgHandler发送开始加载数据的请求
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);

			// 用swtich管理线程
			switch (type) {
			case 0:
				// The UI is updated only when the body is non-empty and parses to a non-null bean;
				// otherwise nothing is posted besides the progress messages, and the views keep
				// their layout defaults.
				content = getDateFromHttp.obtainData(url_shopdetail, 10000,
						true);
				if (!TextUtils.isEmpty(content)) {
					shopDetailBean = ParseData.parseShopDetail(content);
					if (shopDetailBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_SHOPDETAIL);
					}
				}
				break;
			}

			// 向pgHandler发送加载完毕的请求
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			// 请求已处理完：先退出本线程的Looper，loop()随即返回，线程结束
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so its messages, and thus
	 * addData, run on the UI thread.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_SHOPDETAIL:
				addData(0);
				break;
			default:
				break;
			}
		}
	};
}
