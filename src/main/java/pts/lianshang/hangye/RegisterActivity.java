/*
 * Registers a new member account and then logs straight in with the same credentials. init wires
 * up the form, builds the category picker dialog and fills its tree list, either from the list
 * already cached in ShopFragment.typeList_shop or by fetching it on a DataRunnable worker thread.
 * The worker hands results back through dataHandler on the main thread, which calls addData.
 * Tapping the register button validates the form with checkIsNull, builds url_register and starts
 * a second worker that posts the registration and then the login. That worker reports through
 * dataHandler, which saves the session and finishes with an isLoginSuccess extra.
 */
package pts.lianshang.hangye;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.ChangeTypeListToElementList;
import pts.lianshang.hangye.control.CheckForString;
import pts.lianshang.hangye.control.GetDateFromHttp;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.control.SaveInfoService;
import pts.lianshang.hangye.control.ToastUtil;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.LoginResultBean;
import pts.lianshang.hangye.data.ResultBean;
import pts.lianshang.hangye.data.TypeItem;
import pts.lianshang.hangye.fragment.ShopFragment;
import pts.lianshang.hangye.treelist.Element;
import pts.lianshang.hangye.treelist.TreeViewAdapter;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Message codes that DataRunnable sends to dataHandler.
	 */
	private static final int MSG_ADDDATA_SHOP = 1;
	private static final int MSG_REGISTER_SUCCESS = 2;
	private static final int MSG_LOGIN_SUCCESS = 3;
	private static final int MSG_LOGIN_FAIL = 4;

	private ImageView iv_left;
	private TextView tv_top_title;
	private Button btn_type, btn_register;
	private ListView listView_shop;
	private Dialog dialog;
	private DisplayMetrics displayMetrics;

	private EditText edit_name, edit_password, edit_company, edit_contact,
			edit_mobile, edit_phone, edit_intro, edit_addr;
	private RadioGroup radioGroup_3;
	private RadioButton rb_geren, rb_gongshi;
	/**
	 * The register and login URLs are rebuilt on each attempt from the _1 bases, with the form
	 * values appended as query parameters.
	 */
	private String url_register, url_login;
	private String url_register_1, url_login_1;

	private GetDateFromHttp getDateFromHttp;// 获取url内容
	private LayoutInflater inflater;
	private String url_shop_type;
	private List<TypeItem> typeList_shop;// 商铺列表
	private TreeViewAdapter treeViewAdapter_shop;// 商铺适配器
	/**
	 * Passed to TreeViewAdapter as the visible rows and the full node set. onItemClick expands and
	 * collapses branches by moving nodes from the full set into the visible list the adapter
	 * returns.
	 */
	private ArrayList<Element> elements_shop = new ArrayList<Element>();
	private ArrayList<Element> element_totle_shop = new ArrayList<Element>();
	private ResultBean resultBean;
	private LoginResultBean loginResultBean;
	private SaveInfoService saveInfoService;
	/**
	 * Account type sent as istype. It starts as "0" and is replaced by the tag of whichever radio
	 * button gets checked, so "0" is sent if neither is ever touched.
	 */
	private String istype = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		init();
	}

	@Override
	public void init() {
		displayMetrics = getResources().getDisplayMetrics();
		getDateFromHttp = new GetDateFromHttp(this);

		inflater = LayoutInflater.from(this);
		// Base URLs only; onClick and DataRunnable append the query parameters later.
		url_shop_type = InterfaceValues.createURL("member_json.php");
		url_register_1 = InterfaceValues.createURL("1487/indexregister.php");
		url_login_1 = InterfaceValues.createURL("1487/indexlogin.php");
		saveInfoService = new SaveInfoService(this);

		iv_left = (ImageView) findViewById(R.id.iv_title_left);
		tv_top_title = (TextView) findViewById(R.id.tv_title);
		btn_type = (Button) findViewById(R.id.btn_1);
		btn_register = (Button) findViewById(R.id.btn_2);
		edit_name = (EditText) findViewById(R.id.edit_1);
		edit_password = (EditText) findViewById(R.id.edit_2);
		edit_company = (EditText) findViewById(R.id.edit_3);
		edit_contact = (EditText) findViewById(R.id.edit_4);
		edit_mobile = (EditText) findViewById(R.id.edit_5);
		edit_phone = (EditText) findViewById(R.id.edit_6);
		edit_intro = (EditText) findViewById(R.id.edit_7);
		edit_addr = (EditText) findViewById(R.id.edit_8);

		// Must run before the type-list branch below, because addData posts to listView_shop,
		// which only exists once this inflates the dialog layout.
		createTypeDialog();

		// 设置监听
		iv_left.setOnClickListener(this);
		iv_left.setImageDrawable(getResources().getDrawable(
				R.drawable.back_button));
		tv_top_title.setText(getResources().getString(
				R.string.activity_register_title));
		btn_type.setOnClickListener(this);
		btn_register.setOnClickListener(this);

		radioGroup_3 = (RadioGroup) findViewById(R.id.radiogroup_3);
		rb_geren = (RadioButton) findViewById(R.id.rb_geren);
		rb_gongshi = (RadioButton) findViewById(R.id.rb_gongshi);
		radioGroup_3
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						if (rb_geren.getId() == checkedId) {
							istype = (String) rb_geren.getTag();
						} else if (rb_gongshi.getId() == checkedId) {
							istype = (String) rb_gongshi.getTag();
						}
					}
				});

		// ShopFragment.typeList_shop is a shared static cache. It is reused when filled; otherwise
		// the list is fetched after a 150 ms delay, and dataHandler stores the result back into
		// the cache.
		if (ShopFragment.typeList_shop != null) {
			typeList_shop = ShopFragment.typeList_shop;
			addData(0);
		} else {
			new Thread(new DataRunnable(0, 150)).start();
		}

	}

	@Override
	public void addData(int type) {
		switch (type) {
		case 0:
			// Posting to the list view runs the rebuild on the main thread, whichever thread
			// called addData. The first call creates the adapter; later calls pass the new lists
			// to upData instead of replacing it.
			listView_shop.post(new Runnable() {

				@Override
				public void run() {
					elements_shop = ChangeTypeListToElementList
							.parTypeElementsList(typeList_shop);
					element_totle_shop = ChangeTypeListToElementList
							.parTypeTotalElementsList(typeList_shop, null);
					if (treeViewAdapter_shop == null) {
						treeViewAdapter_shop = new TreeViewAdapter(
								elements_shop, element_totle_shop, inflater);
						listView_shop.setAdapter(treeViewAdapter_shop);
					} else {
						treeViewAdapter_shop.upData(elements_shop,
								element_totle_shop);
					}
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Toggles the category dialog open or closed.
		case R.id.btn_1:
			if (dialog != null) {
				if (!dialog.isShowing()) {
					dialog.show();
				} else {
					dialog.cancel();
				}
			}
			break;
		case R.id.btn_2:
			// checkIsNull returns an empty string when the form is valid. Any text it returns is
			// the error shown to the user, and nothing is sent.
			String string = checkIsNull();
			if (!TextUtils.isEmpty(string)) {
				ToastUtil.showToast(string, this);
				return;
			}
			try {
				// sheng is the id tag set when a leaf category is picked in onItemClick. Company,
				// contact, phone, introduction and address are URL-encoded as UTF-8; the other
				// values are appended as typed.
				url_register = url_register_1
						+ "&sheng="
						+ btn_type.getTag(R.string.tag_id)
						+ "&mailbox="
						+ edit_name.getText().toString()
						+ "&password="
						+ edit_password.getText().toString()
						+ "&&company="
						+ URLEncoder.encode(edit_company.getText().toString(),
								"utf-8")
						+ "&contact="
						+ URLEncoder.encode(edit_contact.getText().toString(),
								"utf-8")
						+ "&mobile="
						+ edit_mobile.getText().toString()
						+ "&tel="
						+ URLEncoder.encode(edit_phone.getText().toString(), "utf-8")
						+ "&abstract="
						+ URLEncoder.encode(edit_intro.getText().toString(),
								"utf-8")
						+ "&address="
						+ URLEncoder.encode(edit_addr.getText().toString(),
								"utf-8") + "&istype=" + istype;

				// Type 1 with no delay: register, then log in.
				new Thread(new DataRunnable(1, 0)).start();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}

	}

	// 判断是否为空
	private String checkIsNull() {
		// Builds a single message: the category prompt first, then the name of each empty field
		// followed by a comma, then the format errors. An empty result means the form passed.
		String string = "";
		// btn_type's text is only set in onItemClick when a leaf category is picked, so empty text
		// counts as no category chosen.
		if (TextUtils.isEmpty(btn_type.getText().toString().trim())) {
			string += "请选择分类!";
		}
		if (TextUtils.isEmpty(edit_name.getText().toString())) {
			string += "账号,";
		}
		if (TextUtils.isEmpty(edit_password.getText().toString())) {
			string += "密码,";
		}
		if (TextUtils.isEmpty(edit_company.getText().toString())) {
			string += "公司/个人,";
		}
		if (TextUtils.isEmpty(edit_contact.getText().toString())) {
			string += "联系人,";
		}
		if (TextUtils.isEmpty(edit_mobile.getText().toString())) {
			string += "手机,";
		}
		if (TextUtils.isEmpty(edit_phone.getText().toString())) {
			string += "固话,";
		}
		if (TextUtils.isEmpty(edit_addr.getText().toString())) {
			string += "地址,";
		}
		if (TextUtils.isEmpty(edit_intro.getText().toString())) {
			string += "简介,";
		}
		// The category prompt is 6 characters, so a length above 6 with the prompt present means
		// at least one field name follows, and the "不能为空!" suffix is added. Example: category and
		// account both missing give the prompt plus "账号," (9 characters), which gets the suffix;
		// the prompt alone (6 characters) does not.
		if (string.length() > 6 && string.contains("请选择分类!"))
			string += "不能为空!";
		// Without the category prompt, any text so far is a list of empty fields and gets the same
		// suffix.
		if (string.length() > 0 && !string.contains("请选择分类!"))
			string += "不能为空!";

		// Format checks only run on filled fields, so an empty field is reported once, as empty.
		if (!TextUtils.isEmpty(edit_name.getText().toString())
				&& !TextUtils.isEmpty(edit_password.getText().toString())) {
			if (!CheckForString.isContainEnOrNum(edit_name.getText().toString())
					|| !CheckForString.isContainEnOrNum(edit_password.getText()
							.toString())) {
				string += "账号、密码仅限英文或数字!";
			}
		}
		if (!TextUtils.isEmpty(edit_mobile.getText().toString())) {
			if (!CheckForString.isMobileNo(edit_mobile.getText().toString())) {
				string += "请输入正确格式的手机号!";
			}
		}
		return string;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (treeViewAdapter_shop != null) {
			// A leaf row picks a category; a row with children toggles its subtree in place.
			final Element element = (Element) treeViewAdapter_shop.getItem(arg2);
			ArrayList<Element> elements = treeViewAdapter_shop.getElements();
			ArrayList<Element> element_totle = treeViewAdapter_shop.getElementsData();
			if (!element.isHasChildren()) {
				// 没有子元素 显示点击的名字
				btn_type.setText(element.getContentText());
				// This id tag becomes the sheng parameter when registering.
				btn_type.setTag(R.string.tag_id, Integer.valueOf(element.getId()));
				dialog.cancel();
				return;
			}
			// 有子元素 展开或收起
			if (element.isExpanded()) {
				// 收起时移除所有更深层级的子孙元素
				element.setExpanded(false);
				// Visible rows after the clicked one that sit at a deeper level are its open
				// descendants. The loop stops at the first row at the same or a shallower level.
				ArrayList<Element> toBeDeleteElements = new ArrayList<Element>();
				for (int i = arg2 + 1; i < elements.size()
						&& element.getLevel() < elements.get(i).getLevel(); i++) {
					toBeDeleteElements.add(elements.get(i));
				}
				elements.removeAll(toBeDeleteElements);
				treeViewAdapter_shop.notifyDataSetChanged();
				return;
			}

			final ArrayList<Element> elts = elements;
			ArrayList<Element> toBeDeleteElements = new ArrayList<Element>();

			// Opening a node first closes everything else at its depth. Every deeper visible row
			// is removed and every row at the same level is marked collapsed, so only one branch
			// per level stays open.
			for (final Element e : elts) {

				if (e.getLevel() > element.getLevel()) {
					toBeDeleteElements.add(e);
				} else if (e.getLevel() == element.getLevel()) {
					e.setExpanded(false);
				}
			}

			elts.removeAll(toBeDeleteElements);

			element.setExpanded(true);

			// Children are taken from the full node list in its order and inserted right after the
			// clicked row. Example: visible [A, B], where A has children a1 and a2. start is 0, a1
			// goes in at 1 and a2 at 2, giving [A, a1, a2, B], with n ending at 3.
			int n = 1;
			final int start = elts.indexOf(element);
			for (final Element e : element_totle) {
				if (e.getParendId() == element.getId()) {
					e.setExpanded(false);
					elts.add(start + n, e);
					n++;
				}
			}

			treeViewAdapter_shop.notifyDataSetChanged();
			listView_shop.setSelected(true);
			// Scrolls the list to the row that was just opened.
			listView_shop.setSelection(start);
		}

	}

	private void createTypeDialog() {
		dialog = new Dialog(this, R.style.RegisterTypeDialogStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.listview);
		// The dialog takes six sevenths of each screen dimension, using integer math: a 1080-pixel
		// width gives 925.
		dialog.getWindow().getAttributes().width = displayMetrics.widthPixels * 6 / 7;
		dialog.getWindow().getAttributes().height = displayMetrics.heightPixels * 6 / 7;
		dialog.setTitle("选择分类");

		listView_shop = (ListView) dialog.findViewById(R.id.listview);
		// Row clicks come back to onItemClick in this activity.
		listView_shop.setOnItemClickListener(this);
	}

	/**
	 * Runs one network job off the main thread. Type 0 loads the category list; type 1 registers
	 * and then logs in. sleep is a delay in milliseconds before the job starts.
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
			// The progress messages to pgHandler bracket the whole job. The dismiss at the end is
			// sent on every path, failures included.
			pgHandler.sendEmptyMessage(MSG_PROGRESS_SHOW);
			String str = null;
			switch (type) {
			case 0:
				str = getDateFromHttp.obtainData(url_shop_type, 10000, true);
				if (!TextUtils.isEmpty(str)) {
					// Only a non-null parsed list is handed to dataHandler. An empty or
					// unparseable response leaves the dialog's list unchanged.
					typeList_shop = ParseData.parseTypeList(str);
					if (typeList_shop != null) {
						dataHandler.sendEmptyMessage(MSG_ADDDATA_SHOP);
					}
				}
				break;
			case 1:
				str = getDateFromHttp.obtainData(url_register, 10000, true);
				if (!TextUtils.isEmpty(str)) {
					resultBean = ParseData.parseResult(str);
					if (resultBean != null) {
						// When registration returns "ok", the same account and password are used
						// to log in at once.
						if (resultBean.getReturns().equals("ok")) {
							ToastUtil.showToast("注册成功!", RegisterActivity.this);
							url_login = url_login_1 + "&mailbox="
									+ edit_name.getText().toString()
									+ "&password="
									+ edit_password.getText().toString();
							str = getDateFromHttp.obtainData(url_login, 10000,
									true);
							if (!TextUtils.isEmpty(str)) {
								loginResultBean = ParseData
										.parseLoginResult(str);
								// A login reply that fails to parse counts as a failed login. A
								// reply other than "ok" or "false" sends nothing, so the activity
								// stays open.
								if (loginResultBean != null) {
									if (loginResultBean.getReturns().equals(
											"ok")) {
										dataHandler
												.sendEmptyMessage(MSG_LOGIN_SUCCESS);
									} else if (loginResultBean.getReturns()
											.equals("false")) {
										ToastUtil.showToast(
												loginResultBean.getMessage(),
												RegisterActivity.this);
										dataHandler
												.sendEmptyMessage(MSG_LOGIN_FAIL);
									}

								} else {
									dataHandler
											.sendEmptyMessage(MSG_LOGIN_FAIL);
								}
							}

						} else if (resultBean.getReturns().equals("false")) {
							ToastUtil.showToast(resultBean.getMessage(),
									RegisterActivity.this);
						}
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
	 * This handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views and finish the activity.
	 */
	private Handler dataHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADDDATA_SHOP:
				// Stores the fetched list in the shared cache so that later screens can skip the
				// download.
				ShopFragment.typeList_shop = typeList_shop;
				addData(0);
				break;
			case MSG_LOGIN_SUCCESS:
				// The login reply's message is stored as the token, and its ptsid as user_id.
				saveInfoService.saveData("name", edit_name.getText().toString());
				saveInfoService.saveData("token",
						loginResultBean.getMessage());
				saveInfoService.saveData("user_id",
						loginResultBean.getPtsid());
				saveInfoService.saveData("istype",loginResultBean.getIstype());
				Intent intent_login = new Intent();
				intent_login.putExtra("isLoginSuccess", true);
				// Both outcomes return RESULT_OK, so the caller must read isLoginSuccess to tell
				// them apart.
				setResult(RESULT_OK, intent_login);
				finish();
				break;
			case MSG_LOGIN_FAIL:
				Intent intent_not_login = new Intent();
				intent_not_login.putExtra("isLoginSuccess", false);
				setResult(RESULT_OK, intent_not_login);
				finish();
				break;
			default:
				break;
			}

		}
	};
}
