/*
 * Turns vertical drags on a LinearLayout that wraps an AdapterView into header and footer refresh
 * callbacks. Both touch hooks pass every event to pull. pull records where the finger went down
 * and decides when to take over the gesture. It fires at most one callback per gesture, once the
 * finger has moved past a density-scaled threshold at the list's top or bottom edge. The
 * refreshing flags block repeat callbacks until the owner calls the matching ...Complete method.
 */
package pts.lianshang.hangye.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * 包住一个AdapterView（ListView）：列表在顶部时下拉超过阈值回调header监听，
 * 列表在底部时上拉超过阈值回调footer监听。刷新中不再回调，直到对应的...Complete()。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	private boolean headerRefreshing, footerRefreshing;
	// 列表在边缘时手指朝拉动方向移过touch slop，之后的事件都由本view消费；pulled：本次手势已回调
	private boolean dragging, pulled;
	private float downY;
	private int threshold, touchSlop;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 50dp in pixels, e.g. 100px at density 2.0.
		threshold = (int) (50 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning dragging lets the child list scroll normally until a pull starts; after that,
		// the rest of the gesture goes to onTouchEvent.
		return pull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull(ev);
		// Always consumes the event, so the later moves of the gesture keep arriving here.
		return true;
	}

	private boolean pull(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Each new gesture starts undecided and may fire one callback.
			dragging = pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			AdapterView<?> list = getAdapterView();
			// Sticky for the whole gesture: once true it stays true until the next ACTION_DOWN,
			// even if the finger moves back.
			dragging |= dy > touchSlop && isTop(list) || dy < -touchSlop && isBottom(list);
			// After a callback the gesture is still consumed, but nothing more fires.
			if (pulled)
				break;
			if (dy > threshold && isTop(list)) {
				pulled = true;
				// pulled is already set even when a refresh is running or no listener is set, so a
				// long drag cannot fire later in the same gesture.
				if (!headerRefreshing && headerListener != null) {
					headerRefreshing = true;
					headerListener.onHeaderRefresh(this);
				}
			} else if (dy < -threshold && isBottom(list)) {
				pulled = true;
				if (!footerRefreshing && footerListener != null) {
					footerRefreshing = true;
					footerListener.onFooterRefresh(this);
				}
			}
			break;
		}
		return dragging;
	}

	private AdapterView<?> getAdapterView() {
		// Only the first AdapterView child is used. Without one, both edge checks treat the list
		// as being at its top and its bottom.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				return (AdapterView<?>) getChildAt(i);
			}
		}
		return null;
	}

	private boolean isTop(AdapterView<?> list) {
		// An empty list counts as at the top. Otherwise the first row must be at position 0 and
		// must not be scrolled above the top padding.
		return list == null || list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0)
						.getTop() >= list.getPaddingTop());
	}

	// 滚到底部，或者行数少于一屏
	private boolean isBottom(AdapterView<?> list) {
		if (list == null || list.getChildCount() == 0)
			return true;
		int last = list.getChildCount() - 1;
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(last).getBottom() <= list.getHeight()
						- list.getPaddingBottom();
	}
}
