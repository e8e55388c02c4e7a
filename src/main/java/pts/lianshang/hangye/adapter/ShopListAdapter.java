/*
 * Fills ItemListAdapter rows for shops with the thumbnail, company and address. A null thumbnail
 * means no image is loaded.
 */
package pts.lianshang.hangye.adapter;

import android.content.Context;

import java.util.List;

import pts.lianshang.hangye.data.ShopItemBean;

public class ShopListAdapter extends ItemListAdapter<ShopItemBean> {

	public ShopListAdapter(Context context, List<ShopItemBean> list) {
		super(context, list);
	}

	@Override
	String getImage(ShopItemBean item) {
		return item.getThumbnail();
	}

	@Override
	String getText1(ShopItemBean item) {
		return item.getCompany();
	}

	@Override
	String getText2(ShopItemBean item) {
		return item.getAddress();
	}
}
