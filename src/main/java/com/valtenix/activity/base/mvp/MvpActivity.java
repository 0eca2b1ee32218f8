package com.valtenix.activity.base.mvp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.OutsideLifecycleException;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

/**
 * MVP activity root: creates the presenter (createPresenter), attaches this activity to it as its
 * view in onCreate and detaches it in onDestroy. It also publishes its lifecycle, so requests bound
 * with getLifecycleProvider() are disposed when the matching lifecycle event comes (a request made
 * after onCreate ends at onDestroy, after onResume at onPause, and so on).
 */
public abstract class MvpActivity<V extends IMvpView, P extends IMvpPresenter<V>> extends AppCompatActivity {

    /** Lifecycle events of the activity, as published to the requests. */
    private enum ActivityEvent {
        CREATE, START, RESUME, PAUSE, STOP, DESTROY
    }

    protected P presenter;

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    private final LifecycleProvider<ActivityEvent> lifecycleProvider = new LifecycleProvider<ActivityEvent>() {
        @NonNull
        @Override
        public Observable<ActivityEvent> lifecycle() {
            return lifecycleSubject.hide();
        }

        @NonNull
        @Override
        public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
            return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
        }

        @NonNull
        @Override
        public <T> LifecycleTransformer<T> bindToLifecycle() {
            return RxLifecycle.bind(lifecycleSubject, CORRESPONDING_EVENTS);
        }
    };

    /** The event that ends a binding made after the given one. */
    private static final Function<ActivityEvent, ActivityEvent> CORRESPONDING_EVENTS = new Function<ActivityEvent, ActivityEvent>() {
        @Override
        public ActivityEvent apply(ActivityEvent lastEvent) throws Exception {
            switch (lastEvent) {
                case CREATE:
                    return ActivityEvent.DESTROY;
                case START:
                    return ActivityEvent.STOP;
                case RESUME:
                    return ActivityEvent.PAUSE;
                case PAUSE:
                    return ActivityEvent.STOP;
                case STOP:
                    return ActivityEvent.DESTROY;
                default:
                    throw new OutsideLifecycleException("Cannot bind to Activity lifecycle when outside of it.");
            }
        }
    };

    /**
     * Creates the presenter of this screen; called once, in onCreate.
     */
    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * The lifecycle that requests of this screen are bound to (IMvpView).
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public <T> LifecycleProvider<T> getLifecycleProvider() {
        return (LifecycleProvider<T>) lifecycleProvider;
    }
}
