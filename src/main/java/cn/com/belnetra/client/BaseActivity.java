/*
 * Gives each screen a shared lifecycle. onCreate sets the layout, installs the crash handler,
 * binds annotated views, opens a DbUtils database and prepares a hidden progress dialog, then
 * calls initValue and initView in that order. showProgress shows the dialog and arms a timeout
 * that closes it with a toast, and dismissProgress hides it and disarms that timeout. The back key
 * must be pressed twice within a set window before the process is killed.
 */
package cn.com.belnetra.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.com.belnetra.R;
import cn.com.belnetra.common.EstepUtils;
import cn.com.belnetra.constant.Constants;
import cn.com.belnetra.handler.CrashHandler;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;

public abstract class BaseActivity extends Activity {

    // Debugging
    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Time of the last back press that showed the exit hint; because it starts at 0, the first
     * press always shows the hint.
     */
    private long mExitTime;

    public DbUtils dbUtils;

    // ProgressDialog
    public ProgressDialog progressDialog = null;

    /**
     * Created while the activity is constructed, so it posts to that thread's looper, and the
     * timeout runs there.
     */
    Handler handlerDismiss = new Handler();
    Runnable runnableDismiss = new Runnable() {
        @Override
        public void run() {
            dismissProgress();
            Toast.makeText(getApplicationContext(),
                    getString(R.string.msg_progress_out_time),
                    Toast.LENGTH_SHORT).show();
            Log.e(TAG, "estep log: progressDialog dismiss out time");
        }
    };

    /**
     * 继承父类onCreate
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before ViewUtils.inject, which looks up the annotated views
        // inside it.
        setContentView(setMyContentView());

        // crash handler
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());

        // 通过注解绑定控件
        ViewUtils.inject(this);
        // 初始化xUtils
        dbUtils = DbUtils.create(this);

        // Shown and closed at once so the dialog object exists for showProgress to reopen;
        // setMyContext must already return a usable context here, before initValue runs.
        progressDialog = ProgressDialog.show(setMyContext(), "", getResources()
                .getString(R.string.msg_progress_ing), false);
        progressDialog.dismiss();
        // 初始化变量
        initValue();
        // 初始化控件
        initView();
    }

    /**
     * 初始化变量的抽象方法
     */
    public abstract void initValue();

    /**
     * 初始化控件的抽象方法
     */
    public abstract void initView();

    /**
     * xml内容的抽象方法
     * 
     * @return 返回每个类的xml编号
     */
    public abstract int setMyContentView();

    /**
     * @return Content 内容
     */
    public abstract Context setMyContext();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissProgress();
            // Example: with a window of W ms, a second press within W ms of the first exits; a
            // later press only shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > Constants.COMMON_BACK_EXIT_WAIT_TIME) {
                String showMsg = getResources().getString(
                        R.string.msg_show_back_exit);
                Toast.makeText(this, showMsg, Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return true;
        }
        // Keys other than back get Activity's default handling.
        return super.onKeyDown(keyCode, event);
    }

    /***
     * 关闭程序，退出程序
     */
    public void exitApp() {
        EstepUtils.outLog(TAG + " "
                + "estep log: " + " stop ESTEP DV");

        // 杀掉进程
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Closes the progress dialog and drops its pending timeout, so neither outlives this screen.
     */
    @Override
    protected void onDestroy() {
        handlerDismiss.removeCallbacks(runnableDismiss);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /***
     * 显示进度对话框
     * 
     */
    public void showProgress() {
        // Because of the isShowing check, a call while the dialog is visible arms no extra
        // timeout, so dismissProgress has only one runnable to remove.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            handlerDismiss.postDelayed(runnableDismiss, Constants.PROGRESS_SHOW_MAX_TIME);
        }
    }

    /***
     * 隐藏进度对话框
     * 
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            handlerDismiss.removeCallbacks(runnableDismiss);
        }
    }

}
