/*
 * Fills ItemListAdapter rows for products with the thumbnail, title and add time. A null thumbnail
 * means no image is loaded.
 */
package pts.lianshang.hangye.adapter;

import android.content.Context;

import java.util.List;

import pts.lianshang.hangye.data.PdcItemBean;

public class ProductListAdapter extends ItemListAdapter<PdcItemBean> {

	public ProductListAdapter(Context context, List<PdcItemBean> list) {
		super(context, list);
	}

	@Override
	String getImage(PdcItemBean item) {
		return item.getThumbnail();
	}

	@Override
	String getText1(PdcItemBean item) {
		return item.getTitle();
	}

	@Override
	String getText2(PdcItemBean item) {
		return item.getAddTime();
	}
}
