/*
 * Builds a dialog in the given theme style whose content is the dialog_image layout, and sizes its
 * window to width by height.
 */
package pts.lianshang.hangye.widget;

import android.app.Dialog;
import android.content.Context;

import pts.PhoneGap.namespace_dlzpw.R;

/**
 * 显示一张大图的对话框, 图片在 R.id.image_dialog 中
 */
public class ImageDialog extends Dialog {

	/**
	 * width, height: 窗口大小(px), -1 为 MATCH_PARENT
	 */
	public ImageDialog(Context context, int width, int height, int style) {
		super(context, style);
		setContentView(R.layout.dialog_image);
		getWindow().setLayout(width, height);
	}
}
