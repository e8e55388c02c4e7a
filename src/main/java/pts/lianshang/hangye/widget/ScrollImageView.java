/*
 * Shows a set of ImageViews as the pages of a ViewPager, with a row of round dots centred at the
 * bottom. The current page's dot is drawn in selectedColor and the rest in unSelectColor. addData
 * replaces the pages, routes each image's click to the current listener and rebuilds one dot per
 * image. Page changes and the color setters repaint the dots through updateDots.
 */
package pts.lianshang.hangye.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图: ViewPager 加底部的圆点
 */
public class ScrollImageView extends FrameLayout {

	public interface CurrentItemClickListener {
		void onCurrentClick(View currentView);
	}

	private ViewPager viewPager;
	private LinearLayout linear_dots;
	private int selectedColor = Color.WHITE, unSelectColor = Color.GRAY;
	private CurrentItemClickListener currentClickListener;

	public ScrollImageView(Context context) {
		this(context, null);
	}

	public ScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		linear_dots = new LinearLayout(context);
		addView(linear_dots, new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// Repaints the dots each time a new page is selected.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots();
			}
		});
	}

	/**
	 * 替换全部图片并重建圆点
	 */
	public void addData(List<ImageView> list) {
		// A null list is treated as empty, which gives zero pages and no dots.
		final List<ImageView> imgs = list != null ? list
				: new ArrayList<ImageView>();
		for (ImageView iv : imgs) {
			// The listener field is read at click time, so setCurrentClickListener may be called
			// before or after addData.
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentClickListener != null)
						currentClickListener.onCurrentClick(v);
				}
			});
		}
		// A new adapter is made on each call. The pages are the ImageViews themselves: each one is
		// added to the pager as it scrolls in and removed as it scrolls out.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A view can have only one parent, so this relies on destroyItem removing the
				// ImageView before the same position is instantiated again.
				container.addView(imgs.get(position));
				return imgs.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
		});

		linear_dots.removeAllViews();
		// Dots are 8dp. At density 2.0, for example, each dot is 16px with 8px margins on the left
		// and right and 16px above and below.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imgs.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					size, size);
			params.setMargins(size / 2, size, size / 2, size);
			linear_dots.addView(new View(getContext()), params);
		}
		// Paints the new dots at once, since no page-selected event comes for the pager's current
		// item.
		updateDots();
	}

	public void setSelectedDrawableColor(int color) {
		selectedColor = color;
		updateDots();
	}

	public void setUnSelectDrawableColor(int color) {
		unSelectColor = color;
		updateDots();
	}

	public void setCurrentClickListener(CurrentItemClickListener l) {
		currentClickListener = l;
	}

	@SuppressWarnings("deprecation")
	private void updateDots() {
		for (int i = 0; i < linear_dots.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// A fresh oval drawable is made for each dot on every call; only the dot at the
			// pager's current index gets selectedColor.
			dot.setColor(i == viewPager.getCurrentItem() ? selectedColor
					: unSelectColor);
			linear_dots.getChildAt(i).setBackgroundDrawable(dot);
		}
	}
}
