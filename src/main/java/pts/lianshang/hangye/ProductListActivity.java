/*
 * Paged product list. It only chooses the request URL and parser, and uses ProductListAdapter for
 * rows.
 */
package pts.lianshang.hangye;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.List;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.adapter.ItemListAdapter;
import pts.lianshang.hangye.adapter.ProductListAdapter;
import pts.lianshang.hangye.control.ParseData;
import pts.lianshang.hangye.data.InterfaceValues;
import pts.lianshang.hangye.data.PdcItemBean;
import pts.lianshang.hangye.data.PdcListBean;

/**
 * 产品列表：按类别（type 1，默认）、按店铺（type 2）或按关键字（keyword）
 */
public class ProductListActivity extends PagedListActivity<PdcItemBean> {

	@Override
	String getListUrl() {
		String id = String.valueOf(getIntent().getIntExtra("id", 0));
		String keyword = getIntent().getStringExtra("keyword");
		String url = InterfaceValues.createURL("indexproduct.php") + "&n=10";
		// A keyword wins over type and id. It is URL-encoded as UTF-8, so "a b" becomes "&k=a+b";
		// if encoding throws, the raw keyword is used.
		if (!TextUtils.isEmpty(keyword)) {// 搜索关键字
			try {
				return url + "&k=" + URLEncoder.encode(keyword, "utf-8");
			} catch (Exception e) {
				return url + "&k=" + keyword;
			}
		} else if (getIntent().getIntExtra("type", 1) == 2) {// 根据店铺id
			return url + "&d=" + id;
		}
		return url + "&t=" + id;// 根据产品类别（默认）
	}

	@Override
	int getDefaultTitle() {
		return R.string.activity_product_list_title;
	}

	@Override
	boolean parse(String content) {
		PdcListBean pdcListBean = ParseData.parsePdcList(content);
		if (pdcListBean == null) {
			return false;
		}
		total = pdcListBean.getTotal();
		list = pdcListBean.getList();
		return true;
	}

	@Override
	ItemListAdapter<PdcItemBean> createAdapter(List<PdcItemBean> list) {
		return new ProductListAdapter(this, list);
	}
}
