/*
 * Sets up process-wide state when the app starts. onCreate resolves an image cache directory,
 * builds default display options, and passes both to initImageLoader to configure the shared
 * ImageLoader singleton. It then copies four string resources into the static fields of
 * InterfaceValues and starts JPush. initImageLoader reads the cacheDir and options fields, so it
 * must run after both are assigned.
 */
package pts.lianshang.hangye.control;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import pts.PhoneGap.namespace_dlzpw.R;
import pts.lianshang.hangye.data.InterfaceValues;

public class UILApplication extends Application {

	/**
	 * Default display options. This stays null until onCreate builds it, so it must be set before
	 * initImageLoader reads it.
	 */
	private DisplayImageOptions options;

	public static final String CACHE_DIR = "LianShang_HangYe/";
	public static final String CACHE_IMG_DOC = "ImageCache";
	public static final String CACHE_TEMP = "Temp";

	public static final String NAME_PORTARIT = "portrait.jpeg";
	public static final String NAME_PDC = "product.jpeg";
	public static final String NAME_SHARE = "share.jpeg";

	public File cacheDir;

	@Override
	public void onCreate() {
		super.onCreate();

		cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), CACHE_DIR + CACHE_IMG_DOC);

		// The placeholder, empty-URI and failure images are all the same transparent drawable.
		// RGB_565 stores 2 bytes per pixel and keeps no alpha channel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		initImageLoader(getApplicationContext());

		InterfaceValues.PARENT = getResources().getString(
				R.string.app_domain);
		InterfaceValues.HANGYE = getResources().getString(
				R.string.app_die);
		InterfaceValues.APPID = getResources().getString(R.string.app_id);
		InterfaceValues.APPKEY = getResources().getString(R.string.app_key);
		
		JPushInterface.init(this);
	}

	public void initImageLoader(Context context) {
		// With LIFO ordering, the image requested most recently loads first. The disc cache has no
		// size limit and names each file by the hash code of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(4)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(options).build();
		ImageLoader.getInstance().init(config);
	}
}
