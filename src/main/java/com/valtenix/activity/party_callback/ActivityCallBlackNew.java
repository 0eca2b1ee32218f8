/*
 * Hosts the after-party evaluation flow. It reads the party id from the launching intent, hands it
 * to the shared PresenterCallBackNew and asks for the party info. It then swaps a party or user
 * evaluation fragment into fra_call_back. Presenter results arrive through the public methods,
 * which dismiss the progress and then show the message, advance to the next user, or finish with
 * RESULT_OK.
 */
package com.valtenix.activity.party_callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.pack_http.raise_info.ItemJoinUser;
import com.valtenix.util_pack.view.DialogListener;

public class ActivityCallBlackNew extends ActivitySubSliFinishBase {

    private PresenterCallBackNew presenterCallBack;
    private FragmentEvaUser fraEvaUser;
    private String tagId;
    private ItemJoinUser itemJoinUser;
    private boolean finished;


    /**
     * The caller gets the result under requestCode, and the id extra is echoed back only when
     * finishEva is called with isCreate true.
     */
    public static void toCallBack(Activity context, String id, int requestCode) {
        Intent intent = new Intent(context, ActivityCallBlackNew.class);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_black_new);
        hitTitleBar();
        initData();
    }

    private void initData() {
        tagId = getIntent().getStringExtra("id");
        // The presenter is a single shared instance, so this activity registers itself as its
        // callback before any data is requested.
        presenterCallBack = PresenterCallBackNew.getInstance();
        presenterCallBack.setCallBackNew(this);
        presenterCallBack.setPartyID(tagId);
        presenterCallBack.getPartyInfo();
    }

    /**
     * An empty message means success. If the presenter still has inviters, the flow moves to the
     * user fragment; otherwise it finishes. A non-empty message is shown through show3SecondDimiss
     * and the screen stays open.
     */
    public void evaluatePartyResult(String msg) {
        dimissProgress();
        if (TextUtils.isEmpty(msg)) {
            if (presenterCallBack.inviter.size() > 0) {
                evaPartyOrUser(false);
            } else
                finishEva(presenterCallBack.isCreate());
        } else
            show3SecondDimiss(msg);
    }

    public void finishEva(boolean isCreate) {
        showToast(getString(R.string.thankForVisit));
        Intent intent = new Intent();
        if (isCreate)
            intent.putExtra("id", tagId);

        setResult(RESULT_OK, intent);
        finish();
    }

    private void evaPartyOrUser(boolean b) {

        if (b) {
            FragmentEvaParty fragmentEvaParty = new FragmentEvaParty();
            getSupportFragmentManager().beginTransaction().replace(R.id.fra_call_back, fragmentEvaParty).commit();
        } else {
            fraEvaUser = new FragmentEvaUser();
            getSupportFragmentManager().beginTransaction().replace(R.id.fra_call_back, fraEvaUser).commit();
        }
    }

    /**
     * The flag is inverted: true opens the user fragment and false opens the party fragment.
     */
    public void setPartyIsCreate(boolean b) {
        evaPartyOrUser(!b);
    }

    public void evaluateUserSuccToNextTemp(final ItemJoinUser itemJoinUser, String msg, final boolean finished) {
        dimissProgress();
        this.itemJoinUser = itemJoinUser;
        this.finished = finished;
        // The final parameters are captured so the dialog's click forwards exactly this user and
        // flag.
        showDialogBtn("", msg, "确定", "", new DialogListener() {
            @Override
            public void click(String click) {
                toNextuser(itemJoinUser, finished);
            }
        });
        canOutSizeDimiss(false);
    }

    private void toNextuser(ItemJoinUser itemJoinUser, boolean finished) {
        // fraEvaUser is set only once the user fragment has been shown; before that the call does
        // nothing.
        if (fraEvaUser != null)
            fraEvaUser.evaluateUserSuccToNextTemp(itemJoinUser, finished);
    }

    public void evaluateUserErr(String msg) {
        dimissProgress();
        show3SecondDimiss(msg);
    }

    @Override
    protected void onDestroy() {
        // Clears the shared presenter's reference so it does not keep pointing at this destroyed
        // activity.
        if (presenterCallBack != null)
            presenterCallBack.setCallBackNew(null);
        super.onDestroy();
    }

}
