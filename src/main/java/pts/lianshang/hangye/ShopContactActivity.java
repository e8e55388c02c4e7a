/*
 * Shows a contact card for one business from a Bundle passed in by the caller, and turns taps on
 * its rows into outside actions. init binds the views, reads the Bundle's strings into fields and
 * calls addData. addData fills the text views and parses the latitude and longitude strings into
 * doubles. onClick then works from those fields and views. The address row or map image converts
 * the coordinates with bd_decrypt and starts a route in the map app if it is installed, or offers
 * installDialog if not. The phone rows open the dialer, and the web row opens a browser.
 */
package pts.lianshang.hangye;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.CheckApkIsInstall;
import pts.lianshang.hangye.control.ToastUtil;

public class ShopContactActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_left, iv_location;
	private TextView tv_top_title, tv_name, tv_add, tv_web, tv_phone, tv_tel,
			tv_contactor;
	private LinearLayout linear_name, linear_phone, linear_tel, linear_web,
			linear_addr;

	private DisplayMetrics displayMetrics;

	/**
	 * These are the raw strings from the caller's Bundle. Any of them is null when its key was
	 * absent, and the TextUtils.isEmpty checks in addData and onClick treat null the same as
	 * empty.
	 */
	private String address, company, contactor, phone, tel, website,
			Coorlat, Coorlng;
	/**
	 * Parsed from Coorlat and Coorlng in addData. Zero means unset, and onClick refuses navigation
	 * while either value is still zero.
	 */
	private double longitude = 0, latitude = 0;
	/**
	 * Holds bd_decrypt's output, which is read when the route URI is built. It is meaningful only
	 * right after that call.
	 */
	private double gg_lon;// 高德地图
	private double gg_lat;// 高德地图
	private CheckApkIsInstall checkApkIsInstall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_contact);

		init();
	}

	@Override
	public void init() {
		displayMetrics = getResources().getDisplayMetrics();
		checkApkIsInstall = new CheckApkIsInstall(this);

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);

		iv_location = (ImageView) findViewById(R.id.iv_1);
		linear_name = (LinearLayout) findViewById(R.id.linear_1);
		linear_phone = (LinearLayout) findViewById(R.id.linear_3);
		linear_tel = (LinearLayout) findViewById(R.id.linear_4);
		linear_web = (LinearLayout) findViewById(R.id.linear_5);
		linear_addr = (LinearLayout) findViewById(R.id.linear_6);

		tv_name = (TextView) findViewById(R.id.tv_1);
		tv_contactor = (TextView) findViewById(R.id.tv_2);
		tv_phone = (TextView) findViewById(R.id.tv_3);
		tv_tel = (TextView) findViewById(R.id.tv_4);
		tv_web = (TextView) findViewById(R.id.tv_5);
		tv_add = (TextView) findViewById(R.id.tv_6);

		// Keeps the map image height at 214/640 of the screen width; e.g. a 1080-pixel-wide screen
		// gives 1080*214/640 = 361, since integer division drops the .125.
		iv_location.getLayoutParams().height = displayMetrics.widthPixels * 214
				/ 640;

		iv_left.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_top_title.setText(getResources().getString(
				R.string.activity_contactus_title));

		iv_location.setOnClickListener(this);
		linear_tel.setOnClickListener(this);
		linear_phone.setOnClickListener(this);
		linear_web.setOnClickListener(this);
		linear_addr.setOnClickListener(this);

		// Callers must supply a Bundle under "data", because the reads below use it directly. Each
		// key read here is a key ShopDetailActivity puts into that Bundle.
		Bundle bundle = getIntent().getBundleExtra("data");// 取出Bundle
		address = bundle.getString("address");
		company = bundle.getString("company");
		contactor = bundle.getString("contactor");
		phone = bundle.getString("phone");
		tel = bundle.getString("tel");
		website = bundle.getString("web");
		Coorlat = bundle.getString("Coorlat");
		Coorlng = bundle.getString("Coorlng");

		// The type argument is not used by addData here; it only copies the fields just read into
		// the views.
		addData(0);
	}

	@Override
	public void addData(int type) {
		// An empty or null value leaves the layout's own text in place. This matters because
		// onClick reads the text views, not the fields, for the phone and web actions.
		if (!TextUtils.isEmpty(address))
			tv_add.setText(address);
		if (!TextUtils.isEmpty(company))
			tv_name.setText(company);
		if (!TextUtils.isEmpty(contactor))
			tv_contactor.setText(contactor);
		if (!TextUtils.isEmpty(tel))
			tv_tel.setText(tel);
		if (!TextUtils.isEmpty(phone))
			tv_phone.setText(phone);
		if (!TextUtils.isEmpty(website))
			tv_web.setText(website);
		
		// Only non-empty strings are parsed, so a missing value leaves the coordinate at 0.
		// Non-numeric text makes parseDouble throw NumberFormatException.
		if (!TextUtils.isEmpty(Coorlat))
			latitude = Double.parseDouble(Coorlat);//纬度
		if (!TextUtils.isEmpty(Coorlng))
			longitude = Double.parseDouble(Coorlng);//经度
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_1:// 地址图标
		case R.id.linear_6:// 地址
			if (!TextUtils.isEmpty(address)) {
				// Zero in either value is taken as missing coordinates and shows the error toast
				// instead of navigating.
				if(longitude != 0 && latitude != 0){
					if (checkApkIsInstall.isApkInstalled("com.autonavi.minimap")) {	//判断高德apk
						// The conversion must run before the URI is built, because dlat and dlon
						// are filled from gg_lat and gg_lon rather than from the raw values.
						bd_decrypt(latitude, longitude);
						intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						// The source coordinates are left blank, the address is URI-encoded as the
						// destination name, and the app name resource fills sourceApplication.
						String data = "androidamap://route?sourceApplication=" + getResources().getString(R.string.app_name) +
								"&slat=&slon=&sname=我的位置&dlat=" + gg_lat + "&dlon=" + gg_lon + "&dname=" + Uri.encode(address) +
								"&dev=0&m=0&t=2&showType=1";
						intent.setData(Uri.parse(data));
						intent.setPackage("com.autonavi.minimap");
						startActivity(intent);
					}else{	//未安装高德地图,链接下载
						installDialog();
					}
				}else {
					ToastUtil.showToast("地理位置有误，无法启动导航!", ShopContactActivity.this);
				}
				
			}
			break;
		case R.id.linear_3:// 电话
			// Reads the displayed text rather than the phone field, so the number that is dialed
			// is whatever addData or the layout put in the view.
			if (!TextUtils.isEmpty(tv_phone.getText().toString())) {// phone
				intent = new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + tv_phone.getText().toString()));
				startActivity(intent);
			}
			break;
		case R.id.linear_4:// 移动电话
			if (!TextUtils.isEmpty(tv_tel.getText().toString())) {// tel
				intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + tv_tel.getText().toString()));
				startActivity(intent);
			}
			break;
		case R.id.linear_5:// 网址
			if (!TextUtils.isEmpty(tv_web.getText().toString())) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				if (tv_web.getText().toString().trim().startsWith("http://")
						|| tv_web.getText().toString().trim().startsWith("https://")) {
					intent.setData(Uri.parse(tv_web.getText().toString()));
				} else {
					if (tv_web.getText().toString().trim().startsWith("www.")) {
						intent.setData(Uri.parse("http://"
								+ tv_web.getText().toString()));
					}
				}
				// 无法识别的网址不启动
				if (intent.getData() != null)
					startActivity(intent);
			}
			break;
		case R.id.iv_title_left:// 返回键
			finish();
			break;
		default:
			break;
		}
	}
	
	// 百度坐标系 (BD-09)与国测坐标系(GCJ-02)的坐标转换
	// 结果存入gg_lon与gg_lat
	public void bd_decrypt(double bd_lat,double bd_lon) 
	{ 
	    // Removes the fixed offsets first. The sine and cosine terms then adjust the polar radius
	    // and angle before the point is converted back to x and y.
	    double x = bd_lon - 0.0065; 
	    double y = bd_lat - 0.006; 
	    // The sine and cosine terms scale the coordinates by x_pi = pi * 3000 / 180.
	    // Example: bd_lon 1.0065 and bd_lat 0.006 give x 1 and y 0, so z is 1 and theta is
	    // 0.0000015 (cos(x_pi) is -0.5). The result is gg_lon ≈ 1.0 and gg_lat ≈ 0.0000015.
	    double x_pi = Math.PI * 3000.0 / 180.0;
	    double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi); 
	    double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi); 
	    // The results are written to the fields rather than returned, so the caller reads gg_lon
	    // and gg_lat right after this call.
	    gg_lon = z * Math.cos(theta); 
	    gg_lat = z * Math.sin(theta); 
	} 
	
	// 高德地图
	public void installDialog() {
		// The positive button closes the dialog and then opens the download link with a VIEW
		// intent. The negative button only closes the dialog.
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
