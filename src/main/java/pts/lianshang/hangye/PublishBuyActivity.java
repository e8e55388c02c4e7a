/*
 * Publishes a buy request. On creation a worker thread fetches the category list, which is shown
 * as an expandable tree inside a dialog so the user can pick a leaf category. The user also enters
 * a title and a description, and can attach an image taken with the camera or picked from the
 * gallery. The image is uploaded through HttpMultipartPost first, and the value it returns is kept
 * as the image view's tag. Publishing builds a GET URL from the stored token and the form fields
 * and runs it on a second DataRunnable. Results come back to the UI thread through dataHandler,
 * which either fills the tree or closes the screen.
 */
package pts.lianshang.hangye;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.ChangeTypeListToElementList;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.GetImageFromNative;
import pts.lianshang.hangye.control.HttpMultipartPost;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.control.SaveInfoService;
import pts.lianshang.hangye.control.ToastUtil;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.TypeItem;
import pts.lianshang.hangye.treelist.Element;
import pts.lianshang.hangye.treelist.TreeViewAdapter;

public class PublishBuyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,HttpMultipartPost.UploadCompleteListener {
	/**
	 * These are the message codes dataHandler switches on; DataRunnable sends them once a request
	 * succeeds.
	 */
	private static final int MSG_ADDATA_TYPE = 1;
	private static final int MSG_PUBLISH_SUCCESS = 2;
	/**
	 * These request codes are passed to startActivityForResult and matched again in
	 * onActivityResult.
	 */
	public static final int REQUEST_CODE_IMG_CAMERA = 100;
	public static final int REQUEST_CODE_IMG_ABLUM = 101;
	private ImageView iv_left;
	protected TextView tv_title;

	private EditText edit_title, edit_introduce;
	private Button btn_publish, btn_type;
	private ImageView iv_upload;
	private TextView tv_upload_hint;

	private GetDateFromHttp getDateFromHttp;
	private SaveInfoService saveInfoService;
	/**
	 * url_buy is rebuilt from url_buy_1 on every publish click, and DataRunnable type 1 reads it.
	 */
	protected String url_buy_type,url_buy,url_buy_1,url_upload;
	private List<TypeItem> typeList_qg;// 求购的分类
	private ListView listView;
	/**
	 * elements holds only the rows currently visible in the tree, while element_totle holds every
	 * node; children are copied from the full list when a parent expands.
	 */
	private ArrayList<Element> elements = new ArrayList<Element>();
	private ArrayList<Element> element_totle = new ArrayList<Element>();
	private TreeViewAdapter treeViewAdapter;
	private Dialog dialog;
	private DisplayMetrics displayMetrics;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_buy);
		
		init();
		// Type 0 loads the category list after a 150 ms delay.
		new Thread(new DataRunnable(0,150)).start();
	}

	@Override
	public void init() {
		getDateFromHttp = new GetDateFromHttp(this);
		saveInfoService = new SaveInfoService(this);
		url_buy_type=InterfaceValues.createURL("buy_json.php");
		url_buy_1=InterfaceValues.createURL("indexbuy_add.php");
		url_upload=InterfaceValues.createURL("upload_cniyv.php")+"&image=1&middle=500-390&thumb=150-117&t=product";
		displayMetrics = getResources().getDisplayMetrics();
		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_type = (Button) findViewById(R.id.btn_1);
		edit_title = (EditText) findViewById(R.id.edit_1);
		edit_introduce = (EditText) findViewById(R.id.edit_2);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		tv_upload_hint = (TextView) findViewById(R.id.tv_u1);
		
		iv_left.setOnClickListener(this);
		btn_type.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		iv_upload.setOnClickListener(this);
		
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		
		tv_title.setText(getResources().getString(R.string.activity_publish_buy_title));
		
		// The thumbnail is 70 scaled-density units on each side; at scaledDensity 2.0 that is 140
		// pixels.
		iv_upload.getLayoutParams().width=(int)(70*displayMetrics.scaledDensity);
		iv_upload.getLayoutParams().height=(int)(70*displayMetrics.scaledDensity);
		// This creates listView, which addDataProductType posts to later, so it has to run before
		// the category data arrives.
		createTypeDialog();
	}
	
	@Override
	public void addData(int flag) {
		switch (flag) {
		case 0:
			addDataProductType();
			break;
		default:
			break;
		}
	}
	private void addDataProductType() {
		if (typeList_qg!= null) {
			// Building the lists and setting the adapter happen in a Runnable posted to listView,
			// so they run on the UI thread's queue.
			listView.post(new Runnable() {
				@Override
				public void run() {
					elements = ChangeTypeListToElementList.parTypeElementsList(typeList_qg);
					element_totle = ChangeTypeListToElementList.parTypeTotalElementsList(typeList_qg,null);
					// The first load creates the adapter; any later load swaps in the new data
					// through upData.
					if (treeViewAdapter == null) {
						treeViewAdapter = new TreeViewAdapter(elements,
								element_totle, LayoutInflater.from(PublishBuyActivity.this));
						listView.setAdapter(treeViewAdapter);
					} else {
						treeViewAdapter.upData(elements,element_totle);
					}
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			// The dialog is built once in init and reused; it is only shown if it is not already
			// visible.
			if (dialog != null && !dialog.isShowing()) dialog.show();
			break;
		case R.id.iv_upload:
			createImageDialog();
			break;
		case R.id.btn_publish://发布求购
			//提示信息
			String str1=checkIsNull();
			// checkIsNull returns an empty string when the form is complete; any other result is
			// shown as a toast and publishing stops.
			if (!TextUtils.isEmpty(str1)) {
				ToastUtil.showToast(str1, this);
				break;
			}
			// A saved token is required; without one the user is asked to log in and no request
			// starts.
			if (!TextUtils.isEmpty(saveInfoService.getData("token"))) {
				try {
					// Title, content and photo are URL-encoded as UTF-8, while the token and
					// typeId are appended unencoded. typeId is the tag set in onItemClick, and
					// photo is empty until an upload has finished.
					url_buy = url_buy_1
							+ "&we=" + (saveInfoService.getData("token"))	
							+ "&title=" + URLEncoder.encode(edit_title.getText().toString(),"utf-8")
							+ "&typeId=" + (btn_type.getTag(R.string.tag_id))
							+ "&content=" + URLEncoder.encode(edit_introduce.getText().toString(),"utf-8")
							+ "&photo="+URLEncoder.encode(iv_upload.getTag() == null ? "" : iv_upload.getTag() + "", "utf-8");
					new Thread(new DataRunnable(1, 0)).start();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else {
				ToastUtil.showToast("请登录账号!", this);
			}
			
			break;
		case R.id.iv_title_left:
			finish();
			break;
		}
	}
	/**判断不能为空的项目**/
	private String checkIsNull() {
		// If title and description are both empty and a category is chosen, the result is
		// "标题,简介,不能为空!". If no category is chosen either, "请选择分类!" is appended straight after
		// that.
		String temp="";
		if (TextUtils.isEmpty(edit_title.getText().toString())) {
			temp+="标题,";
		}
		if (TextUtils.isEmpty(edit_introduce.getText().toString())) {
			temp+="简介,";
		}
		if (!TextUtils.isEmpty(temp)) {
			temp+="不能为空!";
		}
		// This tests the button's text, which onItemClick replaces with the chosen leaf's label.
		if (TextUtils.isEmpty(btn_type.getText().toString())) {
			temp+="请选择分类!";
		}
		return temp;
	}
	private void createTypeDialog() {
		dialog = new Dialog(this, R.style.RegisterTypeDialogStyle);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog.setContentView(R.layout.listview);
		// The dialog takes 6/7 of the screen width and 5/7 of its height; on a 1080x1920 screen
		// that is 925 by 1371 pixels after integer division.
		dialog.getWindow().getAttributes().width = displayMetrics.widthPixels * 6 / 7;
		dialog.getWindow().getAttributes().height = displayMetrics.heightPixels * 5 / 7;
		dialog.setTitle("选择分类");
		listView=(ListView) dialog.findViewById(R.id.listview);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A click made before the categories have loaded does nothing.
		if (treeViewAdapter != null) {
			Element node = (Element) treeViewAdapter.getItem(position);
			ArrayList<Element> elementes = treeViewAdapter.getElements();
			ArrayList<Element> elementesData = treeViewAdapter.getElementsData();
			if (node.isHasChildren()) {
				if (node.isExpanded()) {
					node.setExpanded(false);
					ArrayList<Element> elementsToDel = new ArrayList<Element>();
					// Collapsing removes the rows that follow the node and sit at a deeper level,
					// stopping at the first row at the same or a shallower level. For a level-0
					// node at position 2 with level-1 rows at 3 and 4 and a level-0 row at 5, rows
					// 3 and 4 are removed.
					for (int i = position + 1; i < elementes.size(); i++) {
						if (node.getLevel() < elementes.get(i).getLevel()) {
							elementsToDel.add(elementes.get(i));
						} else {
							break;
						}
					}
					elementes.removeAll(elementsToDel);
					treeViewAdapter.notifyDataSetChanged();
				} else {
					// Expanding first removes every visible row deeper than this node, from any
					// branch, and marks every node at the same level as collapsed. This leaves
					// only one branch open at this depth.
					ArrayList<Element> elementsTemp=new ArrayList<>();
					for (Element element : elementes) {
						if (element.getLevel() > node.getLevel()) {
							elementsTemp.add(element);
						}else if (element.getLevel() == node.getLevel()) {
							element.setExpanded(false);
						}
					}
					elementes.removeAll(elementsTemp);
					node.setExpanded(true);
					int j=1;
					// The index is looked up again because the removals above may have shifted the
					// node's position.
					int indexOfParent = elementes.indexOf(node);
					// Direct children, whose parendId equals this node's id, are inserted right
					// after the parent in the order they appear in the full list, each one reset
					// to collapsed.
					for (Element element : elementesData) {
						if (element.getParendId()== node.getId()) {
							element.setExpanded(false);
							elementes.add(indexOfParent+j, element);
							j++;
						}
					}
					treeViewAdapter.notifyDataSetChanged();
					listView.setSelected(true);
					listView.setSelection(indexOfParent);
					
				}
			}else {
				// For a leaf, the label is shown on the button and the id is stored under
				// R.string.tag_id for the publish URL.
				btn_type.setText(node.getContentText());
				btn_type.setTag(R.string.tag_id, node.getId());
				dialog.cancel();
			}
		}
	}
	private void createImageDialog() {
		String[] values = new String[] { 
				"拍照", "相册"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择种类");
		builder.setSingleChoiceItems(values, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: //拍照
							// The camera always writes to the same file name, so each new photo
							// replaces the previous one; onActivityResult reads that same path.
							camera("product.jpeg");
							break;
						case 1://相册
							Intent intentimageupload = new Intent();
							intentimageupload.setType("image/*");
							intentimageupload.setAction(Intent.ACTION_GET_CONTENT);
							intentimageupload.addCategory(Intent.CATEGORY_OPENABLE);
							startActivityForResult(intentimageupload, REQUEST_CODE_IMG_ABLUM);
							break;
						}
						// The choice list closes after either option is picked.
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	private void camera(String name) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory()
						+ File.separator + "LianShang_HangYe/Temp");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 启动摄像机
				Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT tells the camera app to write the full-size image to this file.
				File f=new File(dir, name);
				Uri u=Uri.fromFile(f);
				mIntent.putExtra("orientation", 0);
				mIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(mIntent, REQUEST_CODE_IMG_CAMERA);

			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onUploadComplete(String result, String filePath) {
		Log.e(PublishSupplyActivity.class.getSimpleName(), "onUploadComplete------result----"+result);
		// An empty result leaves the previous preview and tag untouched. A non-empty result
		// becomes the tag that is later sent as the photo parameter, and the local file is decoded
		// to show a preview.
		if (!TextUtils.isEmpty(result)) {
			tv_upload_hint.setVisibility(View.GONE);
			iv_upload.setImageBitmap(BitmapFactory.decodeFile(filePath));
			iv_upload.setTag(result);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored.
		if (resultCode == RESULT_OK) {
			String imgpath;
			switch (requestCode) {
			case REQUEST_CODE_IMG_CAMERA:// 拍照
				// Both branches pass the same target path, and an empty path returned from
				// GetImageFromNative means there is nothing to offer for upload.
				imgpath = GetImageFromNative.getImageFromCamera(this, Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "LianShang_HangYe/"
						+ File.separator + "Temp" + File.separator+"product.jpeg");
				if (!TextUtils.isEmpty(imgpath)) {
					createIsUploadDialog(imgpath);
				}
				break;
			case REQUEST_CODE_IMG_ABLUM:// 从相册选择
				imgpath = GetImageFromNative.getImageFromAblum(this, data, Environment
						.getExternalStorageDirectory()
						+ File.separator
						+ "LianShang_HangYe/"
						+ File.separator + "Temp" + File.separator+"product.jpeg");
				if (!TextUtils.isEmpty(imgpath)) {
					createIsUploadDialog(imgpath);
				}
				break;
			}
		}
	}
	
	public void createIsUploadDialog(final String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否上传该图片？");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The activity is passed as the listener so that onUploadComplete receives
						// the upload result.
						HttpMultipartPost httpMultipartPost=new HttpMultipartPost(PublishBuyActivity.this, path, PublishBuyActivity.this);
						httpMultipartPost.execute(url_upload);
						dialog.cancel();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	/**
	 * 网络访问线程
	 * 
	 */
	class DataRunnable implements Runnable {
		/**
		 * type chooses the request (0 fetches the category list, 1 publishes), and sleep is a
		 * delay in milliseconds before the request.
		 */
		private int type,sleep = 0;

		public DataRunnable(int type, int sleep) {
			this.type = type;
			this.sleep = sleep;
		}

		@Override
		public void run() {
			String dataBack = "";
			// Each DataRunnable runs on a new Thread, so prepare is called only once per thread.
			Looper.prepare();
			if (sleep > 0) {
				try {
					Thread.sleep(sleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The show message is sent before the request and the dismiss message after it, so the
			// two bracket every request.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			switch (type) {
			case 0: //获取求购分类列表
				dataBack = getDateFromHttp.obtainData(url_buy_type,10000, true);
				if (!TextUtils.isEmpty(dataBack)) {
					// If parsing yields null, no message is sent and the tree stays as it was.
					typeList_qg=ParseData.parseTypeList(dataBack);
					if (typeList_qg != null) {
						dataHandler.sendEmptyMessage(MSG_ADDATA_TYPE);// 更新界面
					}
				}
				break;
			case 1:
				dataBack = getDateFromHttp.obtainData(url_buy, 10000, true);
				if (!TextUtils.isEmpty(dataBack)) {
					// Only the exact reply "ok" counts as success; any other non-empty reply shows
					// the failure toast, and an empty reply shows nothing.
					if (dataBack.equals("ok")) {
						ToastUtil.showToast("发布成功!", PublishBuyActivity.this);
						// The activity is finished on the UI thread through dataHandler, not from
						// this thread.
						dataHandler.sendEmptyMessage(MSG_PUBLISH_SUCCESS);
					}else {
						ToastUtil.showToast("发布失败!", PublishBuyActivity.this);
					}
				}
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
	 * The Handler is created when the activity is constructed on the main thread, so addData and
	 * finish run on the UI thread.
	 */
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDATA_TYPE:
				addData(0);
				break;
			case MSG_PUBLISH_SUCCESS:
				finish();
				break;
			}
		}
	};
}
