/*
 * Runs the per-invitee step of the party follow-up: the host activity comes from the attach
 * context, and each of three labels opens a one-column picker over option names held by
 * PresenterCallBackNew. A pick writes the chosen index back to the presenter. The next button
 * checks and submits through the presenter, which reports to the activity.
 * evaluateUserSuccToNextTemp then shows the next invitee or ends the step. eveluateItemPos, set by
 * the tap that opened the picker, is the only thing that tells the shared select listener which
 * label and which presenter list a picked index belongs to.
 */
package com.valtenix.activity.party_callback;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.pack_http.raise_info.ItemJoinUser;
import com.valtenix.util_pack.system.ToolLevel;

import java.util.ArrayList;
import java.util.List;

public class FragmentEvaUser extends Fragment {
    TextView next_stept_eva_user;
    TextView txt_user_about;
    TextView txt_user_people;
    TextView txt_user_alcohol;
    ImageView userIcon;
    ImageView userSex2;
    TextView userName;
    TextView level_txt;
    /**
     * Host activity, set in onAttach; progress dialogs, toasts and the end of the step all go
     * through it.
     */
    private ActivityCallBlackNew activityCallBlackNew;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException for any other host, so this fragment only works
        // inside ActivityCallBlackNew.
        activityCallBlackNew = (ActivityCallBlackNew) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_paryt_eva_user, null);
        next_stept_eva_user = view.findViewById(R.id.next_stept_eva_user);
        txt_user_about = view.findViewById(R.id.txt_user_about);
        txt_user_people = view.findViewById(R.id.txt_user_people);
        txt_user_alcohol = view.findViewById(R.id.txt_user_alcohol);
        userIcon = view.findViewById(R.id.userIcon);
        userSex2 = view.findViewById(R.id.userSex2);
        userName = view.findViewById(R.id.userName);
        level_txt = view.findViewById(R.id.level_txt);
        // Resets the presenter's invitee cursor so a new view starts from the first invitee,
        // matching the inviter.get(0) shown in onActivityCreated.
        PresenterCallBackNew.getInstance().setUserCountDef();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initEvent();
        // With no invitees, the null argument makes evaluateUserSuccToNextTemp call
        // finishEva(false) at once instead of showing a card.
        if (PresenterCallBackNew.getInstance().inviter != null && PresenterCallBackNew.getInstance().inviter.size() > 0) {
            evaluateUserSuccToNextTemp(PresenterCallBackNew.getInstance().inviter.get(0), false);
        } else {
            evaluateUserSuccToNextTemp(null, false);
        }
    }

    private void initEvent() {
        txt_user_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eveluateItemPos = 1;
                dataSelectList.clear();
                dataSelectList.addAll(PresenterCallBackNew.getInstance().getDataImpression());
                // An empty copy means the options are not loaded yet. getListDesign fetches all
                // three categories and only dismisses the progress dialog, so the user must tap
                // again to open the picker.
                if (dataSelectList.size() == 0) {
                    activityCallBlackNew.showProgressDialog();
                    PresenterCallBackNew.getInstance().getListDesign();
                } else {
                    // The first argument preselects index 1, the second entry of the list.
                    showSelect(1, "TA的印象");
                }
            }
        });

        txt_user_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eveluateItemPos = 2;
                dataSelectList.clear();
                dataSelectList.addAll(PresenterCallBackNew.getInstance().getDataDesign());
                if (dataSelectList.size() == 0) {
                    activityCallBlackNew.showProgressDialog();
                    PresenterCallBackNew.getInstance().getListDesign();
                } else {
                    showSelect(1, "TA的人设");
                }
            }
        });

        txt_user_alcohol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eveluateItemPos = 3;
                dataSelectList.clear();
                dataSelectList.addAll(PresenterCallBackNew.getInstance().getDataWine());
                if (dataSelectList.size() == 0) {
                    activityCallBlackNew.showProgressDialog();
                    PresenterCallBackNew.getInstance().getListDesign();
                } else {
                    showSelect(1, "TA的酒量");
                }
            }
        });

        next_stept_eva_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string means all three choices are set; otherwise the message names a
                // missing one and nothing is sent.
                String err = PresenterCallBackNew.getInstance().checkEvaluateUser();
                if (!TextUtils.isEmpty(err)) {
                    activityCallBlackNew.showToast(err);
                    return;
                }
                activityCallBlackNew.showProgressDialog();
                // The presenter reports the outcome to the activity's evaluateUserSuccToNextTemp
                // or evaluateUserErr.
                PresenterCallBackNew.getInstance().evaluateUser();
            }
        });

    }

    /**
     * Only the prompt text is restored here, not the text colour that listenerSlect applies on a
     * pick.
     */
    public void setDefChose() {
        txt_user_alcohol.setText("点击选择");
        txt_user_people.setText("点击选择");
        txt_user_about.setText("点击选择");
    }


    /**
     * With a null user it dismisses progress and lets the activity end the step with the given
     * finish flag. Otherwise it resets the three labels and binds avatar, name, level badge and
     * sex icon for the new invitee.
     */
    public void evaluateUserSuccToNextTemp(ItemJoinUser userInfo, boolean finish) {
        activityCallBlackNew.dimissProgress();
        if (userInfo == null) {
            activityCallBlackNew.finishEva(finish);
        } else {
            setDefChose();
            Glide.with(activityCallBlackNew).load(userInfo.avatar).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.mipmap.default_man).error(R.mipmap.default_man).into(userIcon);
            userName.setText(userInfo.nickname);
            level_txt.setBackgroundResource(ToolLevel.getLevelBg(userInfo.level));
            level_txt.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(userInfo.level)));
            // Background and colour are set from ToolLevel first; a level of 0 or below then hides
            // the badge.
            if (userInfo.level > 0) {
                level_txt.setVisibility(View.VISIBLE);
                level_txt.setText(userInfo.level + "");
            } else {
                level_txt.setVisibility(View.GONE);
            }
            // Only sex "1" gets the male icon; every other value shows the female one.
            if (userInfo.sex.equals("1")) {
                userSex2.setImageResource(R.mipmap.icon_main_man);
            } else {
                userSex2.setImageResource(R.mipmap.icon_main_woman);
            }
        }
    }

    /**
     * Category of the open picker: 1 impression, 2 design, 3 wine; 0 before the first label tap,
     * which matches no branch in listenerSlect.
     */
    private int eveluateItemPos;
    /**
     * Names shown by the current picker. options1 indexes into this list and, because the names
     * were copied in order, into the matching presenter list too.
     */
    private List<String> dataSelectList = new ArrayList<>();
    private OptionsPickerViewSingleSure pvOptions;

    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int option2, int options3, View v) {
            // Each branch updates the tapped label and stores the item_value at the same index in
            // the presenter; for example picking index 2 in the wine picker stores
            // dataListWine.get(2).item_value as wine.
            if (eveluateItemPos == 1) {
                String choice = dataSelectList.get(options1);
                txt_user_about.setText(choice);
                txt_user_about.setTextColor(getResources().getColor(R.color.textWhile));
                PresenterCallBackNew.getInstance().setPhotoClick(options1);
            } else if (eveluateItemPos == 2) {
                String choice = dataSelectList.get(options1);
                txt_user_people.setText(choice);
                txt_user_people.setTextColor(getResources().getColor(R.color.textWhile));
                PresenterCallBackNew.getInstance().setUserDesige(options1);
            } else if (eveluateItemPos == 3) {
                String choice = dataSelectList.get(options1);
                txt_user_alcohol.setText(choice);
                txt_user_alcohol.setTextColor(getResources().getColor(R.color.textWhile));
                PresenterCallBackNew.getInstance().setUserWine(options1);
            }
        }
    };

    /**
     * defaultIndex is the index selected when the picker opens. A new picker is built on each call
     * and bound to the current dataSelectList.
     */
    public void showSelect(int defaultIndex, String title) {
        activityCallBlackNew.hitSoftInputTouchOutEdt();
        pvOptions = new OptionsPickerViewSingleSure.Builder(getActivity(), listenerSlect)
                .setSubmitText(getString(R.string.sure))
                .setSubCalSize(18)
                .setTitleText(title)
                .setSubmitColor(0xff000000)
                .setBgColor(0xff232a38)
                .setContentTextSize(18)
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(defaultIndex, 1, 1)
                .setLineSpacingMultiplier(2.0f)
                .setTypeface(ToolTextView.getInstance().getHanseriBold())
                .setOutSideCancelable(true)
                .build();
        pvOptions.setPicker(dataSelectList);
        pvOptions.show();
    }
}
