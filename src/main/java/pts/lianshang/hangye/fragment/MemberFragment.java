/*
 * Member centre screen: after login it loads the member's company profile on a worker thread and
 * shows the name and thumbnail. From here the user can log out, open their shop, publish supply or
 * purchase posts, or replace the picture by camera or gallery. The worker parses the reply into
 * shopDetailBean and posts MSG_ADDDATA_MEMBER, so addData fills the views on the handler's thread.
 * The saved "istype" picks which publish entry is visible, both in init and whenever the hidden
 * state changes. The static isUpdata flag, set by LoginFragment, makes updataMember reload once.
 */
package pts.lianshang.hangye.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.MainActivity;
import pts.lianshang.hangye.PublishBuyActivity;
import pts.lianshang.hangye.PublishSupplyActivity;
import pts.lianshang.hangye.ShopDetailActivity;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.HttpMultipartPost;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.control.SaveInfoService;
import pts.lianshang.hangye.control.ToastUtil;
import pts.lianshang.hangye.data.FragmentType;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.ResultBean;
import pts.lianshang.hangye.data.ShopDetailBean;

/**
 * 会员中心
 */
public class MemberFragment extends BaseFragment implements View.OnClickListener, HttpMultipartPost.UploadCompleteListener{
	
	private GetDateFromHttp getDateFromHttp;
	
	private SaveInfoService saveInfoService;
	
	private ImageView iv_left,iv_right,iv_member;
	
	private TextView tv_title,tv_empty,tv_member_name;
	
	private Button btn_exit;
	
	/**
	 * The _1 fields are base addresses built once in init; url_member and url_upload_img append
	 * the saved user id and are rebuilt whenever the profile is reloaded.
	 */
	private String url_member,url_member_1,url_upload_img,url_upload_img_1;
	
	private ShopDetailBean shopDetailBean;
	
	private ImageLoader imageLoader;
	
	private DisplayMetrics displayMetrics;
	
	private RelativeLayout relative_shop,relative_pdc,relative_pct;
	
	private static final int MSG_ADDDATA_MEMBER = 0x1;
	
	/**
	 * Static so LoginFragment can set it without holding a reference to this fragment;
	 * updataMember clears it after one check.
	 */
	public static boolean isUpdata = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_member, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	void init() {
		displayMetrics = getResources().getDisplayMetrics();
		getDateFromHttp = new GetDateFromHttp(getActivity());
		saveInfoService = new SaveInfoService(getActivity());
		url_member_1 = InterfaceValues.createURL("indexmember.php");
		url_upload_img_1 = InterfaceValues.createURL("upload_cniyv.php");
		imageLoader = ImageLoader.getInstance();
		iv_left = (ImageView) getView().findViewById(R.id.iv_title_left);
		iv_right = (ImageView) getView().findViewById(R.id.iv_title_right);
		tv_title = (TextView) getView().findViewById(R.id.tv_title);
		iv_member = (ImageView) getView().findViewById(R.id.iv_1);
		tv_empty = (TextView) getView().findViewById(R.id.tv_u1);
		tv_member_name = (TextView) getView().findViewById(R.id.tv_1);
		btn_exit = (Button) getView().findViewById(R.id.btn_1);
		relative_shop = (RelativeLayout) getView().findViewById(R.id.relative_1);
		relative_pdc = (RelativeLayout) getView().findViewById(R.id.relative_2);
		relative_pct = (RelativeLayout) getView().findViewById(R.id.relative_3);
		
		tv_title.setText(getResources().getString(R.string.member_title));
		iv_left.setVisibility(View.INVISIBLE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.home_bar_column_button));
		// Keeps the picture at a 640 by 482 proportion of the screen width, e.g. a 1080-pixel-wide
		// screen gives 1080*482/640 = 813 pixels of height after integer division.
		iv_member.getLayoutParams().height = displayMetrics.widthPixels * 482 / 640;
		
		iv_right.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		relative_shop.setOnClickListener(this);
		relative_pdc.setOnClickListener(this);
		relative_pct.setOnClickListener(this);
		iv_member.setOnClickListener(this);
		// istype "0" shows only the purchase entry and "1" only the supply entry; any other value,
		// such as the empty string left by logout, leaves both as the layout defines them.
		if (saveInfoService.getData("istype").equals("0")) {
			relative_pct.setVisibility(View.VISIBLE);
			relative_pdc.setVisibility(View.GONE);
		}else if (saveInfoService.getData("istype").equals("1")){
			relative_pdc.setVisibility(View.VISIBLE);
			relative_pct.setVisibility(View.GONE);
		}
		// Only a logged-in user, with a non-empty user_id, triggers the profile load, started
		// after a 250 ms delay.
		if (!TextUtils.isEmpty(saveInfoService.getData("user_id"))) {
			url_member = url_member_1 + "&d=" + saveInfoService.getData("user_id");
			url_upload_img =url_upload_img_1 + "&image=1&middle=500-376&thumb=150-112&t=manager&d=" + saveInfoService.getData("user_id");
			Log.e(MemberFragment.class.getSimpleName(), "url_upload_img-----"+url_upload_img);
			new Thread(new DataRunnable(0, 250)).start();
		}
	}

	@Override
	void addData(int type) {
		switch (type) {
		case 0:
			// With no bean, or an empty thumbnail, the placeholder text stays visible.
			if (shopDetailBean != null) {
				tv_member_name.setText(shopDetailBean.getCompany());
				if (!TextUtils.isEmpty(shopDetailBean.getThumbnail())) {
					// ImageLoader fetches the image asynchronously, while the placeholder is
					// hidden at once.
					imageLoader.displayImage(shopDetailBean.getThumbnail(), iv_member);
					tv_empty.setVisibility(View.INVISIBLE);
				}
			}
			break;

		default:
			break;
		}
	}
	
	private Handler dataHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_MEMBER:
				addData(0);
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(MemberFragment.class.getSimpleName(), "onCreate");
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Reloads only when isUpdata is set, so repeated calls after one login fetch once; the URLs
	 * are rebuilt because the saved user id may have changed since init, and the flag is cleared
	 * even when no id is saved.
	 */
	public void updataMember(){
		if (isUpdata) {
			if (!TextUtils.isEmpty(saveInfoService.getData("user_id"))) {
				url_member = url_member_1 + "&d=" + saveInfoService.getData("user_id");
				url_upload_img =url_upload_img_1 + "&image=1&middle=500-376&thumb=150-112&t=manager&d=" + saveInfoService.getData("user_id");
				new Thread(new DataRunnable(0, 150)).start();
			}
			isUpdata = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_1:
			// 上传图片
			createImageDialog();
			break;

		case R.id.btn_1:
			// 注销
			saveInfoService.saveData("token", "");
			saveInfoService.saveData("user_id", "");
			saveInfoService.saveData("istype", "");
			((MainActivity)getActivity()).switchContentFragment(FragmentType.TYPE_LOGIN, null);
			break;
			
		case R.id.relative_1:
			// 点击展商中心
			Intent intent = new Intent(getActivity(),ShopDetailActivity.class);
			intent.putExtra("id", saveInfoService.getData("user_id"));
			startActivity(intent);
			break;
			
		case R.id.relative_2:
			// 点击发布供应信息
			Intent intent2 = new Intent(getActivity(),PublishSupplyActivity.class);
			startActivity(intent2);
			break;
			
		case R.id.relative_3:
			// 点击发布采购信息
			Intent intent3 = new Intent(getActivity(),PublishBuyActivity.class);
			startActivity(intent3);
			break;
			
		case R.id.iv_title_right:
			toggle();
			break;

		default:
			break;
		}
	}
	
	/* 图片弹出对话框 */
	private void createImageDialog() {
		final String[] items = { "拍照", "相册" };
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());
		builder.setTitle("选择种类");
		// -1 leaves no item preselected; picking an item starts its action and the dialog is
		// cancelled straight after.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// A fixed file name is used, so each new photo overwrites the previous
					// temporary one.
					camera("portrait.jpeg");
					break;
				case 1:
					Intent intentimageupload = new Intent();
					intentimageupload.setType("image/*");
					intentimageupload.setAction(Intent.ACTION_GET_CONTENT);
					intentimageupload.addCategory(Intent.CATEGORY_OPENABLE);
					// Started on the activity, so the picked image returns with request code 101
					// to the activity's onActivityResult, not to this fragment.
					getActivity().startActivityForResult(intentimageupload,
							101);
					break;
				default:
					break;
				}
				dialog.cancel();
			}
		});
		builder.create().show();
	}

	/**
	 * 摄像头拍摄处理函数
	 */
	private void camera(String name) {
		// The camera app writes the photo to external storage through EXTRA_OUTPUT, so storage
		// must be mounted first.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "LianShang_HangYe/Temp");
				if (!dir.exists()) {
					dir.mkdirs();
				}

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				File f = new File(dir, name);
				Uri u = Uri.fromFile(f);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				// Request code 100 likewise returns to the activity's onActivityResult once the
				// photo is taken.
				getActivity().startActivityForResult(intent,
						100);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), "没有找到储存目录",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), "没有储存卡", Toast.LENGTH_LONG)
					.show();
		}
	}
	/**
	 * 上传图片
	 */
	public void uploadImage(String filepath) {
		// An empty path or a missing file does nothing at all, with no message to the user.
		if (!TextUtils.isEmpty(filepath)) {
			File file = new File(filepath);
			if (file.exists()) {
				HttpMultipartPost httpMultipartPost = new HttpMultipartPost(
						getActivity(), filepath, MemberFragment.this);
				// The upload runs asynchronously to url_upload_img; this fragment is the listener,
				// so onUploadComplete receives the server reply and the same path.
				httpMultipartPost.execute(url_upload_img);
			}
		}
	}

	@Override
	public void onUploadComplete(String result, String filePath) {
		Log.e(MemberFragment.class.getSimpleName(), "upload-----result---"+result+"-----filePath-----"+filePath);
		// An empty or unparsable reply is ignored silently; on "ok" the local file is decoded and
		// shown directly, without fetching the picture from the server again.
		if (!TextUtils.isEmpty(result)) {
			ResultBean resultBean = ParseData.parseResult(result);
			if (resultBean != null) {
				if (resultBean.getReturns().equals("ok")) {
					ToastUtil.showToast("图片上传成功!", getActivity());
					iv_member.setImageBitmap(BitmapFactory.decodeFile(filePath));
				}else{
					ToastUtil.showToast(resultBean.getMessage(), getActivity());
				}
			}
		}
	}

	class DataRunnable implements Runnable{
		
		private int type;
		
		private int sleep = 0;
		
		public DataRunnable(int arg0, int arg1) {
			this.type = arg0;
			this.sleep = arg1;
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
			switch (type) {
			case 0:
				// Same flow as the login worker: a ten-second fetch, and an empty reply leaves the
				// views unchanged.
				String content = getDateFromHttp.obtainData(url_member, 10000, true);
				if (!TextUtils.isEmpty(content)) {
					shopDetailBean = ParseData.parseShopDetail(content);
					if (shopDetailBean != null) {
						// Posted only when parsing succeeded, so addData is not run on a failed
						// parse.
						dataHandler.sendEmptyMessage(MSG_ADDDATA_MEMBER);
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

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Re-applies the istype choice on every hide or show, because a login made after init may
		// have changed the saved type.
		if (saveInfoService.getData("istype").equals("0")) {
			relative_pct.setVisibility(View.VISIBLE);
			relative_pdc.setVisibility(View.GONE);
		}else if (saveInfoService.getData("istype").equals("1")){
			relative_pdc.setVisibility(View.VISIBLE);
			relative_pct.setVisibility(View.GONE);
		}
		super.onHiddenChanged(hidden);
	}
	
}
