/*
 * Abstract base Activity for MVP screens that fixes the order of setup in onCreate. It reads the
 * intent, optionally goes edge-to-edge, inflates the subclass layout and binds the optional
 * R.id.lce_view and R.id.toolbar. It then registers with the event bus if asked, calls initViews,
 * and finally installs swipe-to-close when the toolbar reports a back button. It also implements
 * the view contract: toasts, loading/empty/error states and one shared waiting dialog. The waiting
 * dialog is deferred through mVisible and mPendingShowDialog until the activity is resumed. The
 * class also hides the soft keyboard on outside touches and lifecycle exits, and wires throttled
 * click listeners.
 */
package com.valtenix.activity.base.core;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.zeng.lib.SwipeBackLayout;
import com.zeng.lib.SwipeUtils;
import com.zeng.lib.app.SwipeBackActivityBase;
import com.zeng.lib.app.SwipeBackActivityHelper;
import com.valtenix.R;
import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.base.mvp.MvpActivity;
import com.valtenix.activity.base.mvp.lce.ILceView;
import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.logger.Logger;
import com.valtenix.util_pack.system.ViewHelper;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.ToastUtils;
import com.valtenix.util_pack.view.dialog.IDialogDimissCallback;
import com.valtenix.util_pack.view.dialog.WaitingDialog;
import com.valtenix.util_pack.view.toolbar.IToolbar;

import io.reactivex.functions.Consumer;

/**-----------------------------------------------------------------
 * 基本Activity
 */
public abstract class RoofBaseActivity<V extends MvpLceView, P extends IMvpPresenter<V>>
        extends MvpActivity<V, P>
        implements MvpLceView, SwipeBackActivityBase, View.OnClickListener {
    /**
     * Log tag used only for the warning when the layout has no lce view.
     */
    private static final String TAG = "Base";
    /**
     * Found by R.id.toolbar in onCreate. It stays null when the layout lacks one or getLayoutResId
     * returns 0, and canBack, the back listener and setTitle all depend on it.
     */
    private IToolbar mToolBar;
    /**
     * Created lazily by showWaitDialog and reused by later calls. hideWaitDialog nulls it after
     * dismissing, so the next show builds a new one.
     */
    private WaitingDialog mWaitDialog;
    /**
     * Null when the layout has no R.id.lce_view; every LCE method below then does nothing.
     */
    private ILceView mLceView;
    /**
     * 滑动关闭帮助类
     */
    private SwipeBackActivityHelper mHelper;
    /**当前的对话框*/
    private DialogFragment mCurrentDialog;
    /**当前前台*/
    private boolean mVisible;
    /**是否等待显示对话框*/
    private boolean mPendingShowDialog;

    /**
     * 是否需要显示返回
     * */
    protected boolean canBack(){
        // Only a present toolbar that reports hasBack yields true. The same answer gates the back
        // click listener, the swipe helper and onPostCreate.
        return mToolBar != null ? mToolBar.hasBack() : false;
    }
    protected boolean isVisible() {
        return mVisible;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mVisible is true only between onResume and onPause; showWaitDialog checks it to decide
        // whether to show now or defer.
        mVisible = true;
        // A wait dialog requested while not resumed is shown here. The flag is cleared so it is
        // shown once, and hideWaitDialog clears it earlier if the request was cancelled in
        // between.
        if (mPendingShowDialog) {
            if (mWaitDialog != null && !mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
            mPendingShowDialog = false;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        mVisible = false;
        // Hides the keyboard raised by an input inside the tracked DialogFragment when the screen
        // leaves the foreground.
        if (mCurrentDialog != null && mCurrentDialog.isAdded()) {
            Dialog dialog = mCurrentDialog.getDialog();
            if (dialog != null && dialog.getCurrentFocus() != null) {
                KeyBoardUtils.hideKeyboard(dialog.getCurrentFocus(), this);
            }
        }
    }

    /**
     * 强制隐藏焦点
     * */
    @Override
    protected void onStop() {
        super.onStop();
        if (getCurrentFocus() != null) {
            KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
        }
    }

    /**
     * 从Intent中初始化数据，子类按需重写
     */
    protected void initIntent(Intent intent) {}
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Android does not replace getIntent() on a new intent, so the hook receives the new one
        // directly and reads it the same way as in onCreate.
        initIntent(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is chosen, so getLayoutResId and initViews can use the intent
        // data.
        initIntent(getIntent());
        // needFullScreen defaults to true, so every subclass draws behind the status bar unless it
        // overrides it.
        if (needFullScreen()) {
            setupFullScreen();
        }
        // Hook placed before setContentView, where window features and themes must still be set.
        beforeSetContentView();
        int layoutId = getLayoutResId();
        // A layout id of 0 means the subclass builds its content itself. Then neither the lce view
        // nor the toolbar is bound, canBack stays false and no swipe helper is made.
        if (layoutId != 0) {
            setContentView(layoutId);
            // Any view with this id must implement ILceView, or the cast throws
            // ClassCastException.
            mLceView = (ILceView)findViewById(R.id.lce_view);
            if (mLceView == null) {
                Logger.w(TAG, "lce view not found in layout");
            } else {
                // Pushes the subclass defaults (0 icons and empty text unless overridden) so later
                // showEmpty/showError calls can fall back to them.
                mLceView.setDefEmptyIcon(getDefEmptyIcon());
                mLceView.setDefEmptyText(getDefEmptyText());
                mLceView.setDefErrorIcon(getDefErrorIcon());
            }
            mToolBar = (IToolbar) findViewById(R.id.toolbar);
            if (canBack() && mToolBar != null) {
                mToolBar.setOnBackClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      onBackPressed();
                  }
                });
            }
        }
        // Registration here pairs with unregistration in onDestroy, so useEventBus must return the
        // same value both times.
        if (useEventBus()) {
            EventHelper.register(this);
        }
        // Called after the toolbar and lce view are bound, so subclasses can rely on them here.
        initViews(savedInstanceState);
        //设置滑动关闭
        if(canBack()) {
            // The helper exists only when back is shown; getSwipeBackLayout returns null
            // otherwise. setSwipeBackEnable is passed canBack(), which is true inside this branch.
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
            setSwipeBackEnable(canBack());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        //强制隐藏焦点
        if (getCurrentFocus() != null) {
            KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
        }
    }

    @Override
    public void setTitle(int resId) {
        // Mirrors the title onto the custom toolbar. Before the toolbar is found in onCreate, only
        // the window title changes.
        super.setTitle(resId);
        if (mToolBar != null) {
            mToolBar.setTitle(resId);
        }
    }
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mToolBar != null) {
            mToolBar.setTitle(title);
        }
    }

    private void setupFullScreen() {
        // On API 21 and above, the content is laid out behind a transparent status bar; older
        // versions keep the default window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }
    protected boolean needFullScreen() {
        return true;
    }

    /**
     * 在setContentView之前调用，用来初始化全局数据，如titleBar，style等等
     * */
    protected void beforeSetContentView() {}
    /**
     * 获取布局文件的ID
     * */
    @LayoutRes
    public abstract int getLayoutResId();
    /**
     * 是否使用EventBus事件总线
     * */
    protected boolean useEventBus() {
        return false;
    }
    /**
     * 在onCreate事件中调用，用来初始化所有UI元素，包括事件等都在这里
     * 所有需要绑定事件的UI，都必须放在这里处理
     * */
    protected void initViews(final Bundle savedInstanceState) {}

    /**
     * 子类重写这些方法后,ILceView页面显示效果中默认取子类的图标和文字
     * */
    protected int getDefEmptyIcon()
    {
        // 0 means no subclass icon, so the lce view uses its own default (see showEmpty).
        return 0;
    }
    protected int getDefErrorIcon()
    {
        return 0;
    }
    protected String getDefEmptyText()
    {
        return "";
    }
    //=============================================工具类===========================================
    /**
     * 获取当前的Toolbar控件
     * */
    protected IToolbar getToolBar() {
        return mToolBar;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            // Matches the registration in onCreate so the destroyed activity is no longer
            // delivered events.
            EventHelper.unregister(this);
        }
        //强制隐藏焦点
        if (getCurrentFocus() != null) {
            KeyBoardUtils.hideKeyboard(getCurrentFocus(), this);
        }
        //==========关闭dialog过程==========
        if (mCurrentDialog != null && mCurrentDialog.isAdded()) {
            final Dialog dialog = mCurrentDialog.getDialog();
            if (dialog != null && dialog.getCurrentFocus() != null) {
                KeyBoardUtils.hideKeyboard(dialog.getCurrentFocus(), this);
            }
        }
        // Drops the reference so the destroyed activity no longer holds the fragment.
        if (mCurrentDialog != null) {
            mCurrentDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down, a focused EditText touched outside its bounds loses the keyboard and
        // touchDownOthers runs. The event is still dispatched normally afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                touchDownOthers(event);  //其它的点击处理
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go to the window first. If the window consumes the event, true is
        // returned; otherwise, or on an exception, the activity's own dispatch runs.
        try {
            if (getWindow() != null && getWindow().superDispatchTouchEvent(event)) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * 点击屏幕中的其它UI元素
     * 此方法在dispatchTouchEvent,DOWN的时候回调;
     */
    protected void touchDownOthers(MotionEvent event) {
    }

    /**
     * 焦点在输入框且点击位置在输入框之外时返回true
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            // Compares the touch point with the EditText's window-relative rectangle, and the
            // bounds are exclusive. Example: left 100, top 200, width 300, height 50 gives x in
            // (100,400) and y in (200,250). A touch at (150,260) is outside and returns true, and
            // so does a touch exactly at x=100.
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // No focus or a non-EditText focus never hides the keyboard.
        return false;
    }
    //=============================================接口类===========================================
    /**
     * 显示消息对话框
     * */
    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }
    @Override
    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }
    /**
     * 显示空视图 <br>
     * @param resId   空 资源ID,0的时候显示默认图标
     * @param text    空 的显示文字,空的时候显示默认文字
     * */
    @Override
    public void showEmpty(int resId, String text) {
        if (mLceView != null) {
            mLceView.showEmpty(resId, text);
        }
    }
    /**
     * 显示加载错误视图
     * */
    @Override
    public void showError(int resId, String text) {
        if (mLceView != null) {
            mLceView.showError(resId, text);
        }
    }
    /**
     * 显示正在加载中
     * */
    @Override
    public void showLoading() {
        if (mLceView != null) {
            mLceView.showLoading();
        }
    }
    /**
     * 隐藏显示等待布局
     * */
    @Override
    public void hideLoading() {
        if (mLceView != null) {
            mLceView.hideLoading();
        }
    }
    private WaitingDialog createWaitDialog(String msg, boolean cancelable) {
        return new WaitingDialog(this, msg, cancelable);
    }
    @Override
    public void showWaitDialog(int resid) {
        showWaitDialog(getString(resid));
    }
    @Override
    public void showWaitDialog(String msg) {
        showWaitDialog(msg, false);
    }
    @Override
    public void showWaitDialog(int resid, boolean cancleAble) {
        showWaitDialog(getString(resid), cancleAble);
    }
    @Override
    public void showWaitDialog() {
        showWaitDialog("", false);
    }
    @Override
    public void showWaitDialog(String msg, boolean cancelable) {
        // Only one waiting dialog exists at a time. A repeat call updates its message and
        // cancelable flag instead of stacking a second dialog.
        if (mWaitDialog == null) {
            mWaitDialog = createWaitDialog(msg, cancelable);
        } else {
            mWaitDialog.setMessage(msg);
            mWaitDialog.setCancelable(cancelable);
        }
        if (mWaitDialog != null) {
            // When not resumed, the dialog is only marked pending and onResume shows it.
            if (mVisible) {
                if (!mWaitDialog.isShowing()) {
                    mWaitDialog.show();
                }
            } else {
                mPendingShowDialog = true;
            }
        }
    }
    @Override
    public boolean hideWaitDialog() {
        // Clearing the flag first stops a dialog requested while paused from appearing on resume.
        mPendingShowDialog = false;
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
            // Nulling makes the next showWaitDialog create a new dialog; the return value is true
            // only if one was showing.
            mWaitDialog = null;
            return true;
        } else {
            return false;
        }
    }
    @Override
    public boolean hideWaitingDialogWithSuccess() {
        return hideWaitingDialogWithSuccess(null, null);
    }
    @Override
    public boolean hideWaitingDialogWithSuccess(@StringRes int successResId) {
        return hideWaitingDialogWithSuccess(getString(successResId));
    }
    @Override
    public boolean hideWaitingDialogWithSuccess(String successMsg, IDialogDimissCallback callback) {
        mPendingShowDialog = false;
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            // Unlike hideWaitDialog, the reference is kept, so a later showWaitDialog reuses this
            // dialog through setMessage.
            mWaitDialog.dismissWithSuccess(successMsg, callback);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean hideWaitingDialogWithSuccess(String successMsg) {
        return hideWaitingDialogWithSuccess(successMsg, null);
    }

    @Override
    public boolean hideWaitingDialogWithSuccess(IDialogDimissCallback callback) {
        return hideWaitingDialogWithSuccess(null, callback);
    }

    @Override
    public boolean hideWaitingDialogWithSuccess(int successResId, IDialogDimissCallback callback) {
        return hideWaitingDialogWithSuccess(getString(successResId), callback);
    }
    /**
     * 网络是否连接
     */
    @Override
    public boolean isNetworkConnected() {
        // getActiveNetworkInfo returns null when there is no active network, which yields false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return true;  
        }
        return false;  
    }
    //=============================================滑动有关的部分===================================
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The helper is created only under the same canBack condition in onCreate, so this
        // forwards the post-create step only when swipe-to-close is set up.
        if(canBack()) {
            if(mHelper != null) {
                mHelper.onPostCreate();
            }
        }
    }
    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Null whenever onCreate skipped the helper because back was not shown.
        if(mHelper != null) {
            return mHelper.getSwipeBackLayout();
        }
        return null;
    }
    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
    @Override
    public void scrollToFinishActivity() {
        // The window is made translucent first so the screen underneath shows while this one
        // slides away.
        SwipeUtils.convertActivityToTranslucent(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }
    //=============================================其它代码===================================
    /**获取输入文本*/
    protected String getText(EditText editText){
        // Returns the text with leading and trailing whitespace trimmed: "  abc " becomes "abc"
        // and whitespace-only input becomes "".
        return editText.getText().toString().trim();
    }
    /**通过弹窗显示hint*/
    protected void showHint(EditText editText){
        // Nothing is shown when the field has no hint.
        if(editText.getHint() != null){
            showToast(editText.getHint().toString());
        }
    }

    /**设置当前的dialog*/
    public void setCurrentDialog(DialogFragment currentDialog) {
        // Only one dialog is tracked; a later call replaces the earlier one.
        mCurrentDialog = currentDialog;
    }
    /**移除当前的dialog*/
    public void removeCurrentDialog(DialogFragment currentDialog) {
        // Compared by identity, so removing a dialog that was already replaced leaves the newer
        // one tracked.
        if(mCurrentDialog ==  currentDialog){
            mCurrentDialog = null;
        }
    }

    protected void setSafeClickListener(@IdRes int resid) {
        View view = findViewById(resid);
        // A missing id is ignored silently.
        if (view == null) {
            return;
        }
        setSafeClickListener(view);
    }
    /**
     * 设置防止重复点击阻塞的监听事件
     */
    protected void setSafeClickListener(final View view) {
        if (view == null) {
            return;
        }
        // Clicks pass through ViewHelper.throttleClick before reaching this activity's onClick,
        // where subclasses switch on the view.
        ViewHelper.throttleClick(view, new Consumer<Object>(){
            @Override
            public void accept(Object o) throws Exception {
                onClick(view);
            }
        });
    }
    protected void setSafeClickListener(@IdRes final int resid, final View.OnClickListener listener) {
        View view = findViewById(resid);
        if (view != null && listener != null) {
            setSafeClickListener(view, listener);
        }
    }
    /**
     * 设置防止重复点击阻塞的监听事件
     */
    protected void setSafeClickListener(final View view, final View.OnClickListener listener) {
        if (view == null || listener == null) {
            return;
        }
        // Same throttled wiring, but delivered to the given listener instead of the activity.
        ViewHelper.throttleClick(view, new Consumer<Object>(){
            @Override
            public void accept(Object o) throws Exception {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }
    /**
     * Empty by default; receives clicks wired by setSafeClickListener(view).
     */
    @Override
    public void onClick(View v) {
    }
}
