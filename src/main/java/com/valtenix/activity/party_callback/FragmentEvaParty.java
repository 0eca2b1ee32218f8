/*
 * Lets the user write a text evaluation of the party and submits it through the shared
 * PresenterCallBackNew. The intro line is picked by the presenter's isCreate flag and filled with
 * the group name. A counter tracks the typed length, and the host activity supplies the progress
 * dialog.
 */
package com.valtenix.activity.party_callback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

public class FragmentEvaParty extends Fragment {

    private ActivityCallBlackNew activityCallBlackNew;
    private TxtHanSerifBold next_stept;
    private TxtHanSerifRegular txtPartyInfo;
    private EditText userEvaluate1;
    private TextView userEvaluateLimit1;

    public FragmentEvaParty() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if this fragment is attached to any activity other
        // than ActivityCallBlackNew.
        activityCallBlackNew =  (ActivityCallBlackNew)context;;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view   = inflater.inflate(R.layout.fra_paryt_eva_party,null);

        next_stept  = (TxtHanSerifBold) view.findViewById(R.id.next_stept);
        txtPartyInfo = (TxtHanSerifRegular) view.findViewById(R.id.txtPartyInfo);
        userEvaluate1 = (EditText) view.findViewById(R.id.userEvaluate1);
        userEvaluateLimit1 = (TextView) view.findViewById(R.id.userEvaluateLimit1);

        ToolTextView.getInstance().setTextHnaserRegular(userEvaluate1);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the views found there are already set when data and
        // listeners are applied.
        inintData();
        initEvent();
    }

    private void initEvent() {

        next_stept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so blank or whitespace-only text falls back to the default
                // party_callback string and is never sent empty.
                String eva = userEvaluate1.getText().toString().trim();
                if (TextUtils.isEmpty(eva))
                    eva = getString(R.string.party_callback);

                PresenterCallBackNew.getInstance().setEvaPartyStr(eva);

                // The progress is shown before the request so it covers the wait.
                activityCallBlackNew.showProgressDialog();
                PresenterCallBackNew.getInstance().evaParty();
            }
        });

        userEvaluate1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The counter uses the untrimmed length, so "hi " shows (3/140).
                userEvaluateLimit1.setText("(" + charSequence.toString().length() + "/140)");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void inintData() {
        if (PresenterCallBackNew.getInstance().isCreate()) {
            // The group name is formatted into the resource string first, and the result is parsed
            // as HTML so markup in the resource renders as styled text.
            txtPartyInfo.setText(Html.fromHtml(getString(R.string.party_call_black_info,PresenterCallBackNew.getInstance().getGroupName())));
        }else {
            txtPartyInfo.setText(Html.fromHtml(getString(R.string.party_call_black_info3,PresenterCallBackNew.getInstance().getGroupName())));
        }
    }



}
