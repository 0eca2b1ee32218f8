/*
 * Publishes each fragment lifecycle callback into one BehaviorSubject, which keeps the latest
 * event, so a request bound through getLifecycleProvider() can learn the current stage and end at
 * its counterpart. One presenter is made per onCreate, while attachView and detachView follow the
 * view and can run several times for it when the view is rebuilt. On the way up each event is sent
 * after super; on the way down it is sent before super. This ends bound requests before the
 * framework tears that stage down.
 */
package com.valtenix.activity.base.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.OutsideLifecycleException;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Fragment twin of MvpActivity: the presenter is created in onCreate (so it can take arguments
 * before any view exists), the fragment is attached to it as its view in onViewCreated and
 * detached in onDestroyView. Requests bound with getLifecycleProvider() end with the matching
 * lifecycle event (one made while the view exists ends at onDestroyView).
 */
public abstract class MvpFragment<V extends IMvpView, P extends IMvpPresenter<V>> extends Fragment {

    /** Lifecycle events of the fragment, as published to the requests. */
    private enum FragmentEvent {
        ATTACH, CREATE, CREATE_VIEW, START, RESUME, PAUSE, STOP, DESTROY_VIEW, DESTROY, DETACH
    }

    protected P presenter;

    /**
     * Holds the last event sent, so a binding made between callbacks still sees the stage the
     * fragment is in.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    private final LifecycleProvider<FragmentEvent> lifecycleProvider = new LifecycleProvider<FragmentEvent>() {
        @NonNull
        @Override
        public Observable<FragmentEvent> lifecycle() {
            // hide() gives callers a read-only stream, so events come only from the callbacks
            // below.
            return lifecycleSubject.hide();
        }

        @NonNull
        @Override
        public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
            return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
        }

        @NonNull
        @Override
        public <T> LifecycleTransformer<T> bindToLifecycle() {
            // Ends at the event CORRESPONDING_EVENTS maps the latest one to; for example, bound
            // after onResume (latest RESUME) it ends at PAUSE.
            return RxLifecycle.bind(lifecycleSubject, CORRESPONDING_EVENTS);
        }
    };

    /** The event that ends a binding made after the given one. */
    private static final Function<FragmentEvent, FragmentEvent> CORRESPONDING_EVENTS = new Function<FragmentEvent, FragmentEvent>() {
        @Override
        public FragmentEvent apply(FragmentEvent lastEvent) throws Exception {
            switch (lastEvent) {
                case ATTACH:
                    return FragmentEvent.DETACH;
                case CREATE:
                    return FragmentEvent.DESTROY;
                case CREATE_VIEW:
                    return FragmentEvent.DESTROY_VIEW;
                case START:
                    return FragmentEvent.STOP;
                case RESUME:
                    return FragmentEvent.PAUSE;
                case PAUSE:
                    return FragmentEvent.STOP;
                case STOP:
                    // STOP maps to DESTROY_VIEW, not DESTROY, so a request made while stopped ends
                    // with the view, like one made in onViewCreated.
                    return FragmentEvent.DESTROY_VIEW;
                case DESTROY_VIEW:
                    return FragmentEvent.DESTROY;
                case DESTROY:
                    return FragmentEvent.DETACH;
                default:
                    // DETACH has no later event and lands here, so binding after onDetach throws
                    // rather than never ending.
                    throw new OutsideLifecycleException("Cannot bind to Fragment lifecycle when outside of it.");
            }
        }
    };

    /**
     * Creates the presenter of this fragment; called once, in onCreate.
     */
    protected abstract P createPresenter();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        // Runs before any view exists; the same presenter survives onDestroyView and gets the next
        // view in onViewCreated.
        presenter = createPresenter();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        if (presenter != null) {
            // The subclass must implement V; the cast is unchecked.
            presenter.attachView((V) this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
    }

    @Override
    public void onPause() {
        // Sent before super, so requests bound after onResume end before the framework's pause
        // work.
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        // Sent before super, so requests bound after onStart or onPause end before the fragment
        // stops.
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        if (presenter != null) {
            // Detached before super.onDestroyView, so from here on ifViewAttached skips its work
            // instead of touching views being released.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * The lifecycle that requests of this fragment are bound to (IMvpView).
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public <T> LifecycleProvider<T> getLifecycleProvider() {
        // Unchecked cast: the events are FragmentEvent values whatever T the caller names.
        return (LifecycleProvider<T>) lifecycleProvider;
    }
}
