/*
 * Abstract base Fragment mirroring the activity base for MVP screens. onCreate registers with the
 * event bus and calls initParams, onCreateView inflates the subclass layout when its id is
 * positive, and onViewCreated binds the optional R.id.lce_view before calling initViews. Loading,
 * empty and error calls go to that lce view and do nothing when it is absent. Waiting-dialog calls
 * are handed to the host activity when it is a RoofBaseActivity, so fragment and host share one
 * dialog. Otherwise the fragment keeps its own dialog, deferred through mVisible and
 * mPendingShowDialog until resumed.
 */
package com.valtenix.activity.base.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.valtenix.R;
import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.base.mvp.MvpFragment;
import com.valtenix.activity.base.mvp.lce.ILceView;
import com.valtenix.activity.base.mvp.lce.MvpLceView;
import com.valtenix.util_pack.event.EventHelper;
import com.valtenix.util_pack.view.ToastUtils;
import com.valtenix.util_pack.view.dialog.IDialogDimissCallback;
import com.valtenix.util_pack.view.dialog.WaitingDialog;

/**-----------------------------------------------------------------
 * 基本Fragment
 */
public abstract class RoofBaseFragment<V extends MvpLceView, P extends IMvpPresenter<V>>
        extends MvpFragment<V, P>
        implements MvpLceView {
    /**
     * Set in onViewCreated; null before that or when the layout has no R.id.lce_view.
     */
    private ILceView mLceView;
    /**等待对话框*/
    private WaitingDialog mWaitDialog;
    /**当前前台*/
    private boolean mVisible;
    /**是否等待显示对话框*/
    private boolean mPendingShowDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Shows a dialog that was requested while paused, then clears the flag so it is shown
        // once.
        mVisible = true;
        if (mPendingShowDialog) {
            if (mWaitDialog != null && !mWaitDialog.isShowing()) {
                mWaitDialog.show();
            }
            mPendingShowDialog = false;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Later showWaitDialog calls on the own dialog are deferred until onResume.
        mVisible = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregistration in onDestroy, so useEventBus must answer the same both times.
        if (useEventBus()) {
            EventHelper.register(this);
        }
        // Runs before any view exists, so subclasses read arguments here.
        initParams(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutResId();
        // Only a positive id is inflated; 0 or less falls back to the default view from the
        // superclass.
        if (layoutId > 0) {
            return inflater.inflate(layoutId, container, false);
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the activity, no warning is logged and no default icons or texts are pushed to
        // the lce view. The cast still needs the view with this id to implement ILceView.
        mLceView = (ILceView)view.findViewById(R.id.lce_view);
        // Runs after the lce view is bound, so getLceView is usable inside initViews.
        initViews(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            EventHelper.unregister(this);
        }
    }

    /**
     * 重写这个方法返回布局ID
     */
    @LayoutRes
    public abstract int getLayoutResId();

    /**
     * 初始化子类传进来的数据
     * */
    protected void initParams(Bundle savedInstanceState){}

    /**
     * 是否使用EventBus事件总线
     * */
    protected boolean useEventBus() {
        return false;
    }
    /**
     * 布局中R.id.lce_view对应的ILceView控件<br>
     * 仅在onViewCreated之后且布局中存在该控件时不为空
     * */
    protected ILceView getLceView() {
        return mLceView;
    }
    /**
     * 在onViewCreated后调用，用来初始化所有UI元素，包括事件等都在这里
     * 所有需要绑定事件的UI，都必须放在这里处理
     * */
    protected void initViews(View contentView, Bundle savedInstanceState) {}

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

    @Override
    public void showEmpty(int resId, String text) {
        if (getLceView() != null) {
            getLceView().showEmpty(resId, text);
        }
    }
    @Override
    public void showError(int resId, String text) {
        if (getLceView() != null) {
            getLceView().showError(resId, text);
        }
    }
    @Override
    public void showLoading() {
        if (getLceView() != null) {
            getLceView().showLoading();
        }
    }
    @Override
    public void hideLoading() {
        if (getLceView() != null) {
            getLceView().hideLoading();
        }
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
        FragmentActivity activity = getActivity();
        // A RoofBaseActivity host owns the dialog, so the fragment's own fields stay unused and
        // the host's resume state decides deferral.
        if (activity != null && (activity instanceof RoofBaseActivity)) {
            ((RoofBaseActivity<?, ?>)activity).showWaitDialog(msg, cancelable);
        } else {
            if (mWaitDialog == null) {
                mWaitDialog = createWaitDialog(msg, cancelable);
            } else {
                mWaitDialog.setMessage(msg);
                mWaitDialog.setCancelable(cancelable);
            }
            if (mWaitDialog != null) {
                if (mVisible) {
                    if (!mWaitDialog.isShowing()) {
                        mWaitDialog.show();
                    }
                } else {
                    // Not resumed: the dialog is only marked pending and onResume shows it.
                    mPendingShowDialog = true;
                }
            }
        }
    }
    private WaitingDialog createWaitDialog(String msg, boolean cancelable) {
        // Unlike the activity version, this constructor receives the fragment itself rather than a
        // Context.
        return new WaitingDialog(this, msg, cancelable);
    }
    @Override
    public boolean hideWaitDialog() {
        FragmentActivity activity = getActivity();
        // Delegating keeps hide symmetrical with show, so a dialog opened through the host is
        // closed by the host.
        if (activity != null && (activity instanceof RoofBaseActivity)) {
            return ((RoofBaseActivity<?, ?>)activity).hideWaitDialog();
        } else {
            // Clears any pending request before dismissing; returns true only if a dialog was
            // showing.
            mPendingShowDialog = false;
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
                mWaitDialog = null;
                return true;
            }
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
        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof RoofBaseActivity)) {
            return ((RoofBaseActivity<?, ?>)activity).hideWaitingDialogWithSuccess(successMsg, callback);
        } else {
            mPendingShowDialog = false;
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                // The reference is kept here, so a later showWaitDialog reuses this dialog.
                mWaitDialog.dismissWithSuccess(successMsg, callback);
                return true;
            }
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
        // The service is read through the host activity. A null NetworkInfo means no active
        // network and yields false.
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    //=============================================工具类===========================================
    /**获取输入文本*/
    protected String getText(EditText editText){
        // Trims surrounding whitespace, as in the activity: " 12 " becomes "12".
        return editText.getText().toString().trim();
    }
    /**通过弹窗显示hint*/
    protected void showHint(EditText editText){
        if(editText.getHint() != null){
            showToast(editText.getHint().toString());
        }
    }
}
