/*
 * Second help page. The right touch hook goes back to ConnectHelpOneActivity, while the close and
 * next buttons both return to ConnectActivity, which starts a fresh camera search. Each move
 * finishes this page so it does not stay behind on the back stack.
 */
package cn.com.belnetra.client.connect;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.com.belnetra.R;
import cn.com.belnetra.client.TouchBaseActivity;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ConnectHelpTwoActivity extends TouchBaseActivity {

	@ViewInject(R.id.title_close)
	private ImageView barLeft;

	// 设置布局文件
	@Override
	public int setMyContentView() {
		return R.layout.activity_connect_help_two;
	}

	// 初始化无法在构造函数中取到的值
	@Override
	public void initValue() {

	}

	// 设置当前上下文对象.必须实现
	public Context setMyContext() {
		return this;
	}

	// 初始化视图
	@Override
	public void initTouchView() {
		barLeft.setVisibility(View.VISIBLE);
	}

	//设置滑动事件父布局ID
	@Override
	public int setRelativeLayoutId() {
		return R.id.connect_help_two;
	}

	/**
	 * No page opens from this hook, as this is the last help page.
	 */
	@Override
	public void touchLeftActivity() {
		
	}

	@Override
	public void touchRightActivity() {
		startActivity(new Intent(this, ConnectHelpOneActivity.class));
		// 关闭掉当前Activity
		finish();
	}

	// 点击事件
	@OnClick({ R.id.title_close, R.id.connect_help_next })
	public void myclick(View v) {
		int click = v.getId();
		switch (click) {
		case R.id.title_close:
			startActivity(new Intent(this, ConnectActivity.class));
			finish();
			break;
		// Next does the same as close: with no third page, both lead back to the camera search.
		case R.id.connect_help_next:
			startActivity(new Intent(this, ConnectActivity.class));
			// 关闭掉当前Activity
			finish();
			break;
		default:
			break;
		}
	}
}
