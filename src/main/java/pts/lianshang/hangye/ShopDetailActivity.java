/*
 * Loads one business's details from the server on a background thread, shows them, and passes taps
 * on to other screens. init binds the views and uses the saved "istype" value to choose which list
 * row to show. When an "id" extra is present, init also starts DataRunnable with that id appended
 * to the request URL. DataRunnable fetches and parses into shopDetailBean, then posts to
 * dataHandler. On the main thread, addData fills the image, VIP badge, title and button tags and
 * parses the coordinates. onClick reads those tags and the bean to dial, browse, or open the star,
 * contact, intro and list screens.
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
 * 单位详情
 * 
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * This is the only message code dataHandler acts on. DataRunnable sends it after a successful
	 * parse.
	 */
	private final static int MSG_ADDDATA_SHOPDETAIL = 1;

	private RelativeLayout relative_add, relative_intro, relative_pdc,
			relative_pct;
	private ImageView iv_company, iv_left, iv_vip;
	private TextView tv_title, tv_company_title;
	private Button btn_phone, btn_web, btn_star;
	private ImageLoader imageLoader; // 图片加载

	private DisplayMetrics displayMetrics;
	private GetDateFromHttp getDateFromHttp;
	private SaveInfoService saveInfoService;

	/**
	 * url_shopdetail is url_shopdetail_1 with "&d=" and the id appended. It is set only when the
	 * id is non-empty.
	 */
	private String url_shopdetail, id;
	private String url_shopdetail_1;

	/**
	 * Written by the worker thread and read on the main thread by addData and onClick. It stays
	 * null until a parse succeeds, and each use checks for null first.
	 */
	private ShopDetailBean shopDetailBean;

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

		// Assigns the field declared further down, next to the coordinate fields.
		checkApkIsInstall = new CheckApkIsInstall(this);

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);

		iv_company = (ImageView) findViewById(R.id.iv_1);
		iv_vip = (ImageView) findViewById(R.id.iv_vip);
		btn_web = (Button) findViewById(R.id.btn_1);// web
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

		// Keeps the company image height at 482/640 of the screen width; e.g. a 720-pixel screen
		// gives 720*482/640 = 542, since the .25 is truncated.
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

		// equals is called on getData's result, so that result must not be null here. "0" shows
		// the purchase row and "1" shows the supply row. Any other value keeps the title set above
		// and the layout's row visibility.
		if (saveInfoService.getData("istype").equals("0")) {// istype 0
			tv_title.setText("个人");
			relative_pct.setVisibility(View.VISIBLE);
			relative_pdc.setVisibility(View.GONE);
		} else if (saveInfoService.getData("istype").equals("1")) {// istype 1
			tv_title.setText(getResources().getString(
					R.string.activity_shop_detail_title));
			relative_pdc.setVisibility(View.VISIBLE);
			relative_pct.setVisibility(View.GONE);
		}

		// getStringExtra gives null when the extra is absent, and the catch sets the same null for
		// any other failure. An empty id skips the fetch, so the screen keeps its layout defaults.
		try {
			id = getIntent().getStringExtra("id");
		} catch (Exception e) {
			id = null;
		}

		if (!TextUtils.isEmpty(id)) {
			url_shopdetail = url_shopdetail_1 + "&d=" + id;
			// Type 0 selects the shop-detail request, and 150 is the pause in milliseconds before
			// it starts.
			new Thread(new DataRunnable(0, 150)).start();
		}
	}

	/**
	 * Created during field initialization on the main thread, so it is bound to the main Looper
	 * and addData runs where views may be touched.
	 */
	private Handler dataHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_SHOPDETAIL:
				addData(0);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			if (shopDetailBean != null) {
				if (!TextUtils.isEmpty(shopDetailBean.getThumbnail()))
					imageLoader.displayImage(shopDetailBean.getThumbnail(),
							iv_company);
				// Only "0" and "1" change the badge; any other value keeps its current visibility.
				if (!TextUtils.isEmpty(shopDetailBean.getAvip())) {
					if (shopDetailBean.getAvip().equals("0"))
						iv_vip.setVisibility(View.INVISIBLE);
					else if (shopDetailBean.getAvip().equals("1"))
						iv_vip.setVisibility(View.VISIBLE);
				}
				tv_company_title.setText(shopDetailBean.getCompany());

				// The tags carry these values to onClick, which reads them back with
				// String.valueOf. A null tag makes the phone and web buttons do nothing.
				btn_phone.setTag(shopDetailBean.getMobile());
				btn_web.setTag(shopDetailBean.getWebsite());
				btn_star.setTag(shopDetailBean.getScore());

				btn_star.setText(shopDetailBean.getScore() + "星");
				
				// Empty strings leave the coordinate at 0, and non-numeric text makes parseDouble
				// throw.
				if (!TextUtils.isEmpty(shopDetailBean.getCoorlat()))
					latitude = Double.parseDouble(shopDetailBean.getCoorlat());//纬度
				if (!TextUtils.isEmpty(shopDetailBean.getCoorlng()))
					longitude = Double.parseDouble(shopDetailBean.getCoorlng());//经度
			
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_title_left:// 返回键
			finish();
			break;
		case R.id.btn_1:// web
			if (v.getTag() != null) {
				String web = String.valueOf(v.getTag());
				if (!TextUtils.isEmpty(web)) {
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					if (web.startsWith("http://") || web.startsWith("https://")) {
						intent.setData(Uri.parse(web));
					} else {
						if (web.startsWith("www."))
							intent.setData(Uri.parse("http://" + web));
					}
					// 无法识别的网址不启动
					if (intent.getData() != null)
						startActivity(intent);
				}
			}
			break;
		case R.id.btn_2:// 电话
			if (v.getTag() != null) {
				String mobile = String.valueOf(v.getTag());
				if (!TextUtils.isEmpty(mobile)) {
					intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + mobile));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
			break;
		case R.id.btn_3:// 好评
			// The id is read again from the launching intent rather than from the field. The score
			// comes from the tag set in addData.
			intent = new Intent(ShopDetailActivity.this, ShopStarActivity.class);
			intent.putExtra("id", getIntent().getStringExtra("id"));
			intent.putExtra("score", String.valueOf(v.getTag()));
			startActivity(intent);
			break;
		case R.id.relative_1:// 联系方式
			if (shopDetailBean != null) {
				// Copies bean fields into a Bundle under "data", using the key names
				// ShopContactActivity reads. Its "phone" key gets the bean's tel, and its "tel"
				// key gets the mobile.
				intent = new Intent(this, ShopContactActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("address", shopDetailBean.getAddress());
				bundle.putString("company", shopDetailBean.getCompany());// 单位
				bundle.putString("contactor", shopDetailBean.getContact());// 业务联系人
				bundle.putString("phone", shopDetailBean.getTel());// 固定电话
				bundle.putString("tel", shopDetailBean.getMobile());// 移动电话
				bundle.putString("web", shopDetailBean.getWebsite());// 网址
				bundle.putString("Coorlat", shopDetailBean.getCoorlat());// 纬度
				bundle.putString("Coorlng", shopDetailBean.getCoorlng());// 经度
				intent.putExtra("data", bundle);
				startActivity(intent);
			}
			break;
		case R.id.relative_2:// 简介
			// Starts even when there is no abstract; in that case the "content" extra is simply
			// absent.
			intent = new Intent(this, SingleWebActivity.class);
			intent.putExtra("title", "简介");
			if (shopDetailBean != null
					&& !TextUtils.isEmpty(shopDetailBean.getAbstracts()))
				intent.putExtra("content", shopDetailBean.getAbstracts());
			startActivity(intent);
			break;
		case R.id.relative_3:// pdc供应信息
			if (!TextUtils.isEmpty(id)) {
				intent = new Intent(this, ProductListActivity.class);
				// Integer.valueOf throws NumberFormatException unless the id is a decimal integer.
				// The list screens receive the id as an int.
				intent.putExtra("id", Integer.valueOf(id));
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;
		case R.id.relative_4:// pct采购需求
			if (!TextUtils.isEmpty(id)) {
				intent = new Intent(this, QiuGouListActivity.class);
				intent.putExtra("id", Integer.valueOf(id));
				intent.putExtra("type", QiuGouListActivity.TYPE_SHOPDETAIL);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs one delayed request per instance. type picks the request, and sleep is the pause in
	 * milliseconds.
	 */
	class DataRunnable implements Runnable {
		private int type;
		private int sleep = 0;

		public DataRunnable(int arg0, int arg1) {
			this.type = arg0;
			this.sleep = arg1;
		}

		@Override
		public void run() {
			// Gives this worker thread its own Looper. It is quit before loop() at the end, so
			// loop() returns at once and the thread ends after the request.
			Looper.prepare();
			if (sleep > 0) {
				try {
					// An interrupt only cuts the pause short; the request still runs afterwards.
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The show and dismiss messages bracket the request. Dismiss is sent even when the fetch
			// is empty or the parse yields null.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0:
				// This fetch blocks this worker thread, not the UI. An empty or null result skips
				// parsing, and shopDetailBean keeps its previous value.
				String content = getDateFromHttp.obtainData(url_shopdetail,
						10000, true);
				if (!TextUtils.isEmpty(content)) {
					// The bean is assigned before the message is sent, so addData sees the new
					// bean when the main thread handles the message.
					shopDetailBean = ParseData.parseShopDetail(content);
					if (shopDetailBean != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_SHOPDETAIL);
					}
				}
				break;
			default:
				break;
			}
			pgHandler.sendEmptyMessage(MSG_PROGRESS_DISMISS);
			Looper.myLooper().quit();
			Looper.loop();
		}
	}
	
	// 百度坐标系 (BD-09)与国测坐标系(GCJ-02)的坐标转换
	// 结果存入gg_lon与gg_lat
	public void bd_decrypt(double bd_lat,double bd_lon) 
	{ 
	    // Subtracts the fixed offsets, then adjusts the radius by a sine of y*PI and the angle by
	    // a cosine of x*PI. For example, x 1 and y 0 give z 1 and theta 0.000003, because cos(PI)
	    // is -1. So gg_lon ≈ 1 and gg_lat ≈ 0.000003.
	    double x = bd_lon - 0.0065; 
	    double y = bd_lat - 0.006; 
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI); 
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI); 
	    gg_lon = z * Math.cos(theta); 
	    gg_lat = z * Math.sin(theta); 
	} 
	
	/**
	 * Coordinates parsed in addData, 0 until then. gg_lon and gg_lat receive bd_decrypt's output.
	 */
	private double longitude = 0, latitude = 0;
	private double gg_lon;// 高德地图
	private double gg_lat;// 高德地图
	private CheckApkIsInstall checkApkIsInstall;

	// 高德地图
	public void installDialog() {
		// A two-button prompt: the positive button closes the dialog and opens the download link
		// with a VIEW intent, and the negative button only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("你没有安装高德地图,是否安装?");
		builder.setPositiveButton("安装", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("http://mapdownload.autonavi.com/mobileapk/amap_android.apk");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消下载
				dialog.cancel();
			}
		});
		builder.create().show();
	}
}
