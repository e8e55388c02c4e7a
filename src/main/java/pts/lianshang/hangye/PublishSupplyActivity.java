/*
 * Reuses the buy-posting screen. Its two URL and title assignments come after super.init(), so
 * these values are the ones left in place.
 */
package pts.lianshang.hangye;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.data.InterfaceValues;

/**
 * 发布供应：与发布求购相同，只是分类与发布的地址不同
 */
public class PublishSupplyActivity extends PublishBuyActivity {

	@Override
	public void init() {
		super.init();
		url_buy_type = InterfaceValues.createURL("product_json.php");
		url_buy_1 = InterfaceValues.createURL("indexproductadd.php");
		tv_title.setText(getResources().getString(
				R.string.activity_publish_supply_title));
	}
}
