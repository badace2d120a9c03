/*
 * First of two help pages. The next button and the left touch hook both open
 * ConnectHelpTwoActivity, and the close button returns to ConnectActivity. Each move finishes this
 * page so it does not stay behind on the back stack.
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

public class ConnectHelpOneActivity extends TouchBaseActivity {

	@ViewInject(R.id.title_close)
	private ImageView barLeft;

	// 设置布局文件
	@Override
	public int setMyContentView() {
		return R.layout.activity_connect_help_one;
	}

	// 初始化无法在构造函数中取到的值
	@Override
	public void initValue() {

	}

	// 初始化视图
	@Override
	public void initTouchView() {
		// The close icon is made visible here; its click returns to the camera search screen.
		barLeft.setVisibility(View.VISIBLE);
	}

	//设置滑动事件父布局ID
	@Override
	public int setRelativeLayoutId() {
		return R.id.connect_help_one;
	}
	
	// 设置当前上下文对象.必须实现
	public Context setMyContext() {
		return this;
	}
	
	@Override
	public void touchLeftActivity() {
		startActivity(new Intent(this, ConnectHelpTwoActivity.class));
		// 关闭掉当前Activity
		finish();
	}

	/**
	 * No page opens from this hook, as there is no help page before this one.
	 */
	@Override
	public void touchRightActivity() {
		
	}

	@OnClick({ R.id.title_close,R.id.connect_help_next })
	public void myclick(View v) {
		int click = v.getId();
		
		switch (click) {
		case R.id.title_close:
			startActivity(new Intent(this, ConnectActivity.class));
			finish();
			break;
		case R.id.connect_help_next:
			startActivity(new Intent(this, ConnectHelpTwoActivity.class));
			// 关闭掉当前Activity
			finish();
			break;
		default:
			break;
		}
	}
}
