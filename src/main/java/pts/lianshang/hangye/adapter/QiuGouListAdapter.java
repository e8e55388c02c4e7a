/*
 * Fills ItemListAdapter rows for buy requests with the title and add time. getImage returns null,
 * so no image is loaded.
 */
package pts.lianshang.hangye.adapter;

import android.content.Context;

import java.util.List;

import pts.lianshang.hangye.data.QiuGouItemBean;

public class QiuGouListAdapter extends ItemListAdapter<QiuGouItemBean> {

	public QiuGouListAdapter(Context context, List<QiuGouItemBean> list) {
		super(context, list);
	}

	@Override
	String getImage(QiuGouItemBean item) {
		return null;
	}

	@Override
	String getText1(QiuGouItemBean item) {
		return item.getTitle();
	}

	@Override
	String getText2(QiuGouItemBean item) {
		return item.getAddTime();
	}
}
