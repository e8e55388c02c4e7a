/*
 * Turns a camera shot or a gallery pick into a file path on disk, and returns "" whenever there is
 * no usable image. The camera path is only checked, while a gallery pick is copied byte by byte
 * from its content URI into the given path.
 */
package pts.lianshang.hangye.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 获取拍照或相册的图片
 */
public class GetImageFromNative {

	/** 拍照的图片存在且不为空时返回其路径，否则返回"" **/
	public static String getImageFromCamera(Context context, String path) {
		File file = new File(path);
		// A file that exists but has zero length is treated as no image.
		return file.exists() && file.length() > 0 ? path : "";
	}

	/** 把相册选中的图片复制到 path，返回 path，失败返回"" **/
	public static String getImageFromAblum(Context context, Intent data,
			String path) {
		if (data == null || data.getData() == null) {
			return "";
		}
		Uri uri = data.getData();
		InputStream in = null;
		OutputStream out = null;
		try {
			File file = new File(path);
			// Missing parent directories are created first so that FileOutputStream can open the
			// target.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return path;
		} catch (Exception e) {
			return "";
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
