package com.valtenix.activity.base.mvp;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters: holds its view weakly between attachView and detachView, and runs view
 * work only while a view is attached, so a late reply never reaches a screen that has gone.
 */
public class BaseMvpPresenter<V extends IMvpView> implements IMvpPresenter<V> {

    /**
     * Work to run on the attached view.
     */
    public interface ViewAction<V> {
        void run(@NonNull V view);
    }

    private WeakReference<V> viewRef;

    @UiThread
    @Override
    public void attachView(@NonNull V view) {
        viewRef = new WeakReference<V>(view);
    }

    @UiThread
    @Override
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    @UiThread
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Runs the action with the view when one is attached; otherwise does nothing.
     */
    @UiThread
    protected void ifViewAttached(@NonNull ViewAction<V> action) {
        V view = viewRef != null ? viewRef.get() : null;
        if (view != null) {
            action.run(view);
        }
    }
}
