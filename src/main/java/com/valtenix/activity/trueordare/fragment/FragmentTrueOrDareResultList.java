/*
 * Shows a vertical list of TruthUser records taken from fragment arguments. The static factory
 * instance packs the show-answer flag, the not-member flag and the record list into a Bundle.
 * initViews reads the same three keys back and hands them to AdapterTrueOrDareResult. Create the
 * fragment through instance rather than the constructor, or initViews finds no arguments to read.
 */
package com.valtenix.activity.trueordare.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseFragment;
import com.valtenix.activity.base.mvp.BaseMvpPresenter;
import com.valtenix.activity.base.mvp.IMvpPresenter;
import com.valtenix.activity.trueordare.adapter.AdapterTrueOrDareResult;
import com.valtenix.util_pack.pack_http.super_truth_info.TruthUser;

import java.util.ArrayList;

public class FragmentTrueOrDareResultList extends RoofBaseFragment {
    /**
     * Bundle keys shared by instance and initViews; both sides must use the same constants for the
     * values to round-trip.
     */
    private static final String KEY_SHOW_ANSWER = "key_show_answer";
    private static final String KEY_NOT_MEMBER = "key_not_member";
    private static final String KEY_DATA = "key_list";

    private RecyclerView mRecyclerView;

    /**
     * The list is stored with putSerializable, so the records travel as a Serializable and come
     * back through the matching getSerializable cast in initViews.
     */
    public static FragmentTrueOrDareResultList instance(boolean isShowAnswer, boolean isNotMember, ArrayList<TruthUser> records) {
        FragmentTrueOrDareResultList frag = new FragmentTrueOrDareResultList();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_SHOW_ANSWER, isShowAnswer);
        bundle.putBoolean(KEY_NOT_MEMBER, isNotMember);
        bundle.putSerializable(KEY_DATA, records);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected IMvpPresenter createPresenter() {
        // A plain BaseMvpPresenter is enough here because every value the screen needs arrives
        // through the arguments and this fragment sends no request.
        return new BaseMvpPresenter();
    }

    @Override
    protected void initParams(Bundle args) {
        super.initParams(args);

    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The cast is unchecked; it holds because instance is the shown writer of KEY_DATA and
        // always puts an ArrayList<TruthUser> there.
        ArrayList<TruthUser> data = (ArrayList<TruthUser>) getArguments().getSerializable(KEY_DATA);
        boolean isShowAnswer = getArguments().getBoolean(KEY_SHOW_ANSWER);
        boolean isNotMember = getArguments().getBoolean(KEY_NOT_MEMBER);
        AdapterTrueOrDareResult adapter = new AdapterTrueOrDareResult(isShowAnswer, isNotMember, data);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_trueordare_result;
    }
}
