/*
 * Runs the main screen: a content frame showing one Fragment at a time, plus a hidden menu list
 * filled from R.array.menu_items. Menu clicks either swap the content through
 * switchContentFragment or start another activity. Created Fragments are cached by FragmentType
 * and hidden rather than destroyed, and currentFragment tracks the visible one. Results from
 * registration, camera and album flow through onActivityResult into the member Fragment.
 */
package pts.lianshang.hangye;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.control.GetImageFromNative;
import pts.lianshang.hangye.control.SaveInfoService;
import pts.lianshang.hangye.control.UILApplication;
import pts.lianshang.hangye.data.FragmentType;
import pts.lianshang.hangye.fragment.HomeFragment;
import pts.lianshang.hangye.fragment.LoginFragment;
import pts.lianshang.hangye.fragment.MemberFragment;
import pts.lianshang.hangye.fragment.NewsFragment;
import pts.lianshang.hangye.fragment.SearchFragment;
import pts.lianshang.hangye.fragment.ShopFragment;

/**
 * 主界面：一次显示一个内容Fragment，右侧菜单进入其余界面
 */
public class MainActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView_menu;
	private SaveInfoService saveInfoService;
	/**
	 * Caches created content Fragments, keyed by FragmentType. An entry is only replaced when a
	 * bundle forces a new instance.
	 */
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旋转前的内容Fragment：init()重新显示首页，switchContentFragment只管理自己创建的
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		init();
	}

	@Override
	public void init() {
		saveInfoService = new SaveInfoService(this);
		listView_menu = (ListView) findViewById(R.id.listview_menu);
		listView_menu.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getResources()
						.getStringArray(R.array.menu_items)));
		listView_menu.setOnItemClickListener(this);
		switchContentFragment(FragmentType.TYPE_HOME, null);
	}

	@Override
	public void addData(int type) {
	}

	/**
	 * 切换内容：已有的Fragment再次显示，带bundle时重新创建
	 */
	public void switchContentFragment(int type, Bundle bundle) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment = fragments.get(type);
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		// Reuse path: home, then shop, then home again hides shop and shows the cached home
		// instance without recreating it. A cached MemberFragment also gets updataMember() each
		// time it is shown again.
		if (fragment != null && bundle == null) {
			ft.show(fragment);
			if (fragment instanceof MemberFragment) {
				((MemberFragment) fragment).updataMember();
			}
		} else {
			// A bundle means new arguments. Any cached instance is removed, and a fresh one is
			// added with them and replaces the cache entry.
			if (fragment != null) {
				ft.remove(fragment);
			}
			fragment = createFragment(type);
			fragment.setArguments(bundle);
			fragments.put(type, fragment);
			ft.add(R.id.content_frame, fragment);
		}
		ft.commit();
		// Recorded so the next call hides it. The menu is also closed after every switch.
		currentFragment = fragment;
		listView_menu.setVisibility(View.GONE);
	}

	private Fragment createFragment(int type) {
		switch (type) {
		case FragmentType.TYPE_SEARCH:
			return new SearchFragment();
		case FragmentType.TYPE_SHOP:
			return new ShopFragment();
		case FragmentType.TYPE_MEMBER:
			return new MemberFragment();
		case FragmentType.TYPE_NEWS:
			return new NewsFragment();
		case FragmentType.TYPE_LOGIN:
			return new LoginFragment();
		// FragmentType.TYPE_HOME has no case of its own, so it and any unknown type get a
		// HomeFragment.
		default:
			return new HomeFragment();
		}
	}

	/**
	 * 打开或关闭菜单
	 */
	public void toggle() {
		listView_menu.setVisibility(listView_menu.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of R.array.menu_items. Positions 0 to 2 swap the content, 3
		// to 5 open separate activities, and any other position only closes the menu.
		switch (position) {
		case 0:
			switchContentFragment(FragmentType.TYPE_HOME, null);
			break;
		case 1:
			switchContentFragment(FragmentType.TYPE_SHOP, null);
			break;
		case 2:
			// A non-empty stored "token" selects the member page; without one the login page is
			// shown.
			if (!TextUtils.isEmpty(saveInfoService.getData("token"))) {
				switchContentFragment(FragmentType.TYPE_MEMBER, null);
			} else {
				switchContentFragment(FragmentType.TYPE_LOGIN, null);
			}
			break;
		case 3:
			startActivity(new Intent(this, QiuGouListActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, QRCodeActivity.class));
			break;
		case 5:
			startActivity(new Intent(this, RenZhengActivity.class));
			break;
		}
		listView_menu.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 105:// 注册
			// On a successful result the member page is flagged through MemberFragment.isUpdata
			// and then shown. The null bundle reuses a cached instance if there is one.
			if (data != null && data.getBooleanExtra("isLoginSuccess", false)) {
				MemberFragment.isUpdata = true;
				switchContentFragment(FragmentType.TYPE_MEMBER, null);
			}
			break;
		case 100:// 拍照
		case 101:// 相册
			// Camera and album both use one file path under external storage, built from
			// UILApplication's cache constants. Code 100 reads the camera capture; 101 resolves
			// the album pick from data.
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + UILApplication.CACHE_DIR
					+ UILApplication.CACHE_TEMP + File.separator
					+ UILApplication.NAME_PORTARIT;
			String imgpath = requestCode == 100 ? GetImageFromNative
					.getImageFromCamera(this, path) : GetImageFromNative
					.getImageFromAblum(this, data, path);
			MemberFragment memberFragment = (MemberFragment) fragments
					.get(FragmentType.TYPE_MEMBER);
			// The upload only happens if the member page was created earlier; otherwise the image
			// path is dropped.
			if (memberFragment != null) {
				memberFragment.uploadImage(imgpath);
			}
			break;
		}
	}
}
