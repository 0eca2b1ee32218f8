/*
 * Shows the current user's invite code for one of three invite types and handles sharing it. The
 * type comes from the arguments set by instance and is handed to the presenter in initParams.
 * updateUI draws a first placeholder state from the stored user info, and onResume, every refresh
 * and every dialog dismissal ask the presenter for the code again. The presenter answers through
 * the InviteCodeView callbacks, which rewrite the code text, the description and the
 * experience-time label. requestShareCode either reuses the presenter's cached charge result, asks
 * the presenter, or opens a money picker, and executeOnLoadInviteCode then opens ShowCodeDialog,
 * whose share choice is forwarded to ActivityInviteCode.
 */
package com.valtenix.activity.invitation.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.valtenix.R;
import com.valtenix.activity.account.ActivityAccountInfo;
import com.valtenix.activity.account.ActivityAccountRechargeDiamond;
import com.valtenix.activity.base.core.RoofBaseFragment;
import com.valtenix.activity.invitation.ActivityInviteCode;
import com.valtenix.activity.invitation.mvp.InviteCodePresenter;
import com.valtenix.activity.invitation.mvp.InviteCodePresenterImpl;
import com.valtenix.activity.invitation.mvp.InviteCodeView;
import com.valtenix.activity.invitation.view.ShowCodeDialog;
import com.valtenix.model.api.GetMyChargeInviteCodeResult;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.view.dialog.AlertDialogFragment;
import com.valtenix.util_pack.view.dialog.PickChargeMoneyBottomDialog;

public class FragmentInviteCode extends RoofBaseFragment<InviteCodeView, InviteCodePresenter> implements InviteCodeView {
    private static final String KEY_TYPE = "key_type";
    // 0 = normal invite, 1 = experience invite, 2 = charge invite
    private int type;
    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvDesc;
    private TextView mTvCode;
    private ImageView mIvGender;
    private View mTvExperienceTime;

    private View lyInfo;
    private View lyCode;
    /**
     * The type travels in the arguments bundle, which Android keeps when it recreates the
     * fragment, so the tab type survives a restore.
     */
    public static FragmentInviteCode instance(int type) {
        FragmentInviteCode fragment = new FragmentInviteCode();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected InviteCodePresenter createPresenter() {
        return new InviteCodePresenterImpl();
    }

    @Override
    protected void initParams(Bundle data) {
        super.initParams(data);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(KEY_TYPE, 0);
            presenter.init(type);
        }
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        lyInfo = view.findViewById(R.id.ly_user);
        lyCode = view.findViewById(R.id.ly_code);
        mTvCode = view.findViewById(R.id.tv_code);
        mTvNickname = view.findViewById(R.id.tv_nickname);
        mTvDesc = view.findViewById(R.id.tv_desc);
        mIvAvatar = view.findViewById(R.id.iv_avatar);
        mIvGender = view.findViewById(R.id.iv_gender);
        mTvExperienceTime = view.findViewById(R.id.tv_experience_time);
        // Runs only after every view above has been looked up, since it writes to them.
        updateUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The code is requested again each time the fragment resumes, so it stays current after
        // returning from other screens.
        presenter.requestMyCode();
    }

    private void updateUI() {
        final WDUserInfo userInfo = ConfigInfo.getInstance().getUserInfo();
        // Without stored user info the layout keeps its defaults until a presenter callback fills
        // it.
        if (userInfo == null) {
            return;
        }

        ImageDisplay.displayAvatar(mIvAvatar, userInfo.getAvatar(), userInfo.getSex());
        mIvGender.setImageResource(userInfo.getSex() == 1 ? R.mipmap.icon_main_man : R.mipmap.icon_main_woman);
        mTvNickname.setText("「" + userInfo.getNickname() + "」");

        switch (type) {
            case 0:
                mTvCode.setText(userInfo.getInvite_code());
                mTvDesc.setText(getString(R.string.invite_tip_invite_normal_user));
                lyInfo.setVisibility(View.VISIBLE);
                mTvExperienceTime.setVisibility(View.GONE);
                break;
            case 1:
                // Experience and charge codes are masked with asterisks until the presenter
                // delivers a real code, and the charge amount is masked as well.
                mTvCode.setText("******");
                mTvDesc.setText(getString(R.string.invite_tip_invite_experience_user));
                lyInfo.setVisibility(View.VISIBLE);
                mTvExperienceTime.setVisibility(View.GONE);
                break;
            case 2:
                mTvCode.setText("******");
                mTvDesc.setText(getString(R.string.invite_tip_invite_prepaid_user, "****"));
                lyInfo.setVisibility(View.VISIBLE);
                mTvExperienceTime.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_invite_code;
    }

    /**
     * Null until initViews has run; the pager adapter passes this view on to whoever asked for a
     * tab's code area.
     */
    public View getLyCodeView() {
        return lyCode;
    }

    @Override
    public void executeOnLoadInviteCode(final int type, final String code, final int money) {
        // An empty or null code shows an error toast and opens no share dialog.
        if (TextUtils.isEmpty(code)) {
            showToast(R.string.invite_tip_get_invite_code_error);
            return;
        }

        // The result object is only consumed by executeOnLoadChargeInviteCode for non-zero types;
        // type 0 writes its texts directly.
        final GetMyChargeInviteCodeResult result = new GetMyChargeInviteCodeResult();
        result.setInvite_type_id(type);
        result.setInvite_code(code);
        result.setMoney(money);
        if (type == 0) {
            mTvCode.setText(code);
            mTvDesc.setText(getString(R.string.invite_tip_invite_normal_user));
            lyInfo.setVisibility(View.VISIBLE);
            mTvExperienceTime.setVisibility(View.GONE);
        } else {
            executeOnLoadChargeInviteCode(type, result);
        }

        ShowCodeDialog dialog = new ShowCodeDialog(getActivity(), lyCode,  new ShowCodeDialog.OnShareInviteCodeCallback() {
            @Override
            public void onShareWithPlatform(int shareType, SHARE_MEDIA shareMedia, String filePath) {
                FragmentActivity activity = getActivity();
                // The share is dropped when the host activity is not ActivityInviteCode, or when
                // the fragment is already detached and getActivity returns null.
                if (activity != null && activity instanceof ActivityInviteCode) {
                    ((ActivityInviteCode)activity).shareToPlatform(shareType, shareMedia, filePath);
                }
            }
        });

        // Closing the dialog, whether by dismiss or by cancel (a cancelled Dialog is also
        // dismissed), requests the code again so the tab reflects the state after sharing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.requestMyCode();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        dialog.show();
    }

    @Override
    public void showNotEnoughDiamond(String message) {
        // The server message is shown when present, otherwise a generic not-enough-diamonds text;
        // the two buttons lead to the account screen and the diamond recharge screen.
        new AlertDialogFragment.Builder(getActivity())
                .setMessage(TextUtils.isEmpty(message) ? getString(R.string.tip_diamon_not_enough) : message)
                .setNegativeButton(R.string.dialog_change_d, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityAccountInfo.goAccountInfoAct(getActivity(), 1, -1);
                    }
                })
                .setPositiveButton(R.string.dialog_recharge_diamond, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityAccountRechargeDiamond.goRecharge(getActivity(), -1);
                    }
                })
                .show(getChildFragmentManager(), "show_no_diamond");
    }

    @Override
    public void executeOnLoadMyCode(String code) {
        // Only the code text changes; the description and the experience label keep whatever the
        // last callback set.
        mTvCode.setText(code);
        lyInfo.setVisibility(View.VISIBLE);
    }

    @Override
    public void executeOnLoadChargeInviteCode(int type, GetMyChargeInviteCodeResult result) {
        mTvCode.setText(result.getInvite_code());
        // Type 1 gets the experience text and shows the experience-time label; any other type gets
        // the prepaid text with the amount, for example money 50 formatted from "50".
        mTvDesc.setText(type == 1 ? getString(R.string.invite_tip_invite_experience_user) :
                getString(R.string.invite_tip_invite_prepaid_user, PriceUtils.getFormatPriceV("" + result.getMoney())));
        lyInfo.setVisibility(View.VISIBLE);
        mTvExperienceTime.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void executeOnNoChargeInviteCode(final int type) {
        // The same masked state updateUI uses for types 1 and 2, shown when there is no charge
        // code.
        mTvCode.setText("******");
        mTvDesc.setText(type == 1 ? getString(R.string.invite_tip_invite_experience_user) :
                getString(R.string.invite_tip_invite_prepaid_user, "****"));
        lyInfo.setVisibility(View.VISIBLE);
        mTvExperienceTime.setVisibility(View.GONE);
    }

    public GetMyChargeInviteCodeResult getChargeInviteCode() {
        // Read by the pager adapter for position 2; it reflects only what the presenter has
        // cached.
        return presenter.getChargeInviteCode();
    }

    public void refreshCode() {
        // The pager adapter can still hold this fragment while it is detached, so no request is
        // made then.
        if (isAdded()) {
            presenter.requestMyCode();
        }
    }

    public void requestShareCode() {
        if (isAdded()) {
            // Type 0 always asks the presenter. Type 1 reuses a cached result or falls back to the
            // presenter. Type 2 reuses a cached result or asks the user for an amount first.
            switch (type) {
                case 0:
                    presenter.requestShareCode(type);
                    break;
                case 1:
                    GetMyChargeInviteCodeResult result = presenter.getChargeInviteCode();
                    if (result != null) {
                        // A non-zero type sends this through executeOnLoadChargeInviteCode before
                        // the share dialog opens.
                        executeOnLoadInviteCode(type, result.getInvite_code(), result.getMoney());
                    } else {
                        presenter.requestShareCode(type);
                    }
                    break;
                case 2:
                    GetMyChargeInviteCodeResult chargeResult = presenter.getChargeInviteCode();
                    if (chargeResult != null) {
                        executeOnLoadInviteCode(2, chargeResult.getInvite_code(), chargeResult.getMoney());
                    } else {
                        handleInputChargeMoney();
                    }
                    break;
            }
        }
    }

    private void handleInputChargeMoney() {
        // The picked amount is sent to the presenter for a charge code, and closing the picker
        // requests the code again, as the share dialog does.
        PickChargeMoneyBottomDialog dialog = new PickChargeMoneyBottomDialog();
        dialog.setDelegate(new PickChargeMoneyBottomDialog.IOnDataPickerDelegate() {
            @Override
            public boolean onPickedDate(int money) {
                dialog.dismiss();

                presenter.requestShareChargeCode(money);
                return false;
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.requestMyCode();
            }
        });
        dialog.show(getChildFragmentManager(), "pick_money");
    }
}
