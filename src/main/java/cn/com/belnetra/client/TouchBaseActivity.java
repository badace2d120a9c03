/*
 * Turns a horizontal fling on one subclass-chosen layout into a left or right page call. initView
 * first lets the subclass set up its views, then builds one GestureDetector and routes every touch
 * on that layout through it. A fling is taken only when it is long enough and more horizontal than
 * vertical, and its direction picks which abstract method runs.
 */
package cn.com.belnetra.client;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base for screens that turn a horizontal swipe on one layout into a page change.
 */
public abstract class TouchBaseActivity extends BaseActivity {

	/**
	 * 初始化控件
	 */
	public abstract void initTouchView();

	/**
	 * @return 滑动事件父布局ID
	 */
	public abstract int setRelativeLayoutId();

	/**
	 * 向左滑动
	 */
	public abstract void touchLeftActivity();

	/**
	 * 向右滑动
	 */
	public abstract void touchRightActivity();

	@Override
	public void initView() {
		// Runs before the listener is attached, so the subclass's views exist first.
		initTouchView();
		final GestureDetector gestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						// Claiming the down event keeps the rest of the gesture coming to this
						// detector; without it onFling is never reached.
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						float dx = e2.getX() - e1.getX();
						// Rejects a fling shorter than 100 px, or one more vertical than
						// horizontal: dx -150 with dy 60 passes, dx 80 fails, and dx 120 with dy
						// -200 fails.
						if (Math.abs(dx) < 100 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
							return false;
						}
						// A negative dx means the finger moved right to left.
						if (dx < 0) {
							touchLeftActivity();
						} else {
							touchRightActivity();
						}
						return true;
					}
				});
		// The returned id must be in the current content view, or findViewById finds nothing to
		// attach to.
		findViewById(setRelativeLayoutId()).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return gestureDetector.onTouchEvent(event);
					}
				});
	}
}
