/*
 * Runs a feedback screen shown after a party: it loads the party's info for the id passed in the
 * intent, then has the user rate the party and evaluate the inviters listed in that response.
 * initData picks the creator flow (layout_info1, then layout_info2) or the other flow
 * (layout_info3 select, then input, then layout_info2). Every later step runs from onClick on
 * next_stept, which checks which panel is visible to know the current step. Two long-lived request
 * objects carry the answers, and the activity returns RESULT_OK when the flow ends.
 */
package com.valtenix.activity.party_callback;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerViewSingleSure;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.party_evaluate.PackPartyEvaluateDown;
import com.valtenix.util_pack.pack_http.party_evaluate.PackPartyEvaluateUp;
import com.valtenix.util_pack.pack_http.party_evlaute_user.PackPartyEvaluateUserUp;
import com.valtenix.util_pack.pack_http.raise_info.PackGetRaiseInfoDown;
import com.valtenix.util_pack.pack_http.raise_info.PackGetRaiseInfoUp;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener, so the next button and the three picker rows all arrive
 * in onClick, which dispatches on the view id.
 */
public class ActivityCallBlack extends ActivitySubSliFinishBase implements View.OnClickListener {
    /**
     * layout_info1 is shown first to creators and layout_info3 first to everyone else;
     * layout_info2 is the panel used while evaluating inviters in both flows.
     */
    private LinearLayout layout_info1, layout_info2, layout_info3;
    /**
     * next_stept advances every step; its text is switched to the finish string when the last
     * inviter is reached.
     */
    private TextView next_stept, txtPartyInfo, txt_user_about, txt_user_people, txt_user_alcohol, level_txt, txtPartyInfo3;
    private RatingBar ratingbar;
    private RelativeLayout layout_user_about, layout_user_people, layout_user_alcohol, layout_info3_select, layout_info3_input;
    private TxtHanSerifBold user_evaluate;
    /**
     * Response of the info request; it stays null until initData's callback runs, and every later
     * step reads its inviter list and isCreate flag from it.
     */
    private PackGetRaiseInfoDown packDown;
    /**
     * tagId is the intent's "id" extra, sent as group_id in all three requests; groupName holds a
     * placeholder until the info response replaces it.
     */
    private String tagId, groupName;
    private ImageView userSex2, userIcon;
    private TextView userName;
    /**
     * userEvaluate1 takes the creator's party comment and userEvaluate3 the non-creator's; each
     * has its own length label.
     */
    private EditText userEvaluate1, userEvaluate3;
    private TextView userEvaluateLimit1, userEvaluateLimit3;

    /****
     * 是否是创建人
     *****/
    private boolean isCreate;
    /****
     * countPos: 1为TA的印象,2为气氛掌控者,3为TA的酒量; commitPos: 当前评价的邀请人下标
     *****/
    private int countPos, commitPos;
    /**
     * Options for the picker currently open; each picker row clears and refills it before opening,
     * and the selection listener indexes into it.
     */
    private List<String> dataSelectList;
    /**
     * Rebuilt from scratch on every showSelect call, so no picker state carries over between rows.
     */
    private OptionsPickerViewSingleSure pvOptions;

    /**
     * Order matters: initView must run before initData, because the response callback writes to
     * views and toggles panels that initView looks up, and initEvent attaches listeners to those
     * same views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_black);
        hitTitleBar();
        isCreate = false;
        groupName = "圈子名称";
        // commitPos starts at 0 so the first inviter shown is index 0 in both flows.
        countPos = commitPos = 0;
        dataSelectList = new ArrayList<String>();
        initView();
        initData();
        initEvent();
    }

    /**
     * Fills the shared request fields, then fetches the party info that decides which flow the
     * screen runs.
     */
    private void initData() {
        tagId = getIntent().getStringExtra("id");
        packPartyEvaluateUserUp.group_id = tagId;
        // Both evaluation requests target the same group, so the id is set once here and reused by
        // every later submission.
        packPartyEvaluateUp.group_id = tagId;
        // Preset so the party is sent with a 5.0 rating if the user never touches the rating bar.
        packPartyEvaluateUp.star = "5.0";
        PackGetRaiseInfoUp packGetRaiseInfoUp = new PackGetRaiseInfoUp();
        packGetRaiseInfoUp.group_id = tagId;
        // The request is asynchronous; until this callback runs, packDown is null and isCreate
        // keeps its false default.
        packGetRaiseInfoUp.start(new PackGetRaiseInfoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown down) {
                packDown = (PackGetRaiseInfoDown) down;
                if (packDown.reqSucc) {
                    groupName = packDown.groupName;
                    // Re-renders both info texts now that the real group name is known, replacing
                    // the placeholder set in initView.
                    txtPartyInfo.setText(Html.fromHtml(getString(
                            R.string.party_call_black_info,groupName)));
                    txtPartyInfo3.setText(Html.fromHtml(getString(
                            R.string.party_call_black_info,groupName)));
                    isCreate = packDown.isCreate;
                    // Only one opening panel is made visible; onClick later relies on these
                    // visibility states to tell which step it is on.
                    if (isCreate) {
                        layout_info1.setVisibility(View.VISIBLE);
                    } else {
                        layout_info3.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Without the info response there is no inviter list to evaluate, so the
                    // screen closes.
                    finish();
                }

            }
        });
    }

    /**
     * Wires the next button, the three picker rows and the live character counters of both comment
     * boxes.
     */
    private void initEvent() {
        next_stept.setOnClickListener(this);
        layout_user_about.setOnClickListener(this);
        layout_user_people.setOnClickListener(this);
        layout_user_alcohol.setOnClickListener(this);
        userEvaluate1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Counts the raw, untrimmed text, so typing "hello " shows "(6/140)" even though
                // the submitted comment is trimmed to five characters.
                userEvaluateLimit1.setText("(" + s.toString().length() + "/140)");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        userEvaluate3.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same counter for the non-creator comment box.
                userEvaluateLimit3.setText("(" + s.toString().length() + "/140)");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Looks up every view, applies the font to both comment boxes and sets the initial panel
     * visibility and rating listener.
     */
    private void initView() {
        level_txt = (TextView) findViewById(R.id.level_txt);
        userEvaluate1 = (EditText) findViewById(R.id.userEvaluate1);
        userEvaluateLimit1 = (TextView) findViewById(R.id.userEvaluateLimit1);
        userEvaluate3 = (EditText) findViewById(R.id.userEvaluate3);
        userEvaluateLimit3 = (TextView) findViewById(R.id.userEvaluateLimit3);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        user_evaluate = (TxtHanSerifBold) findViewById(R.id.user_evaluate);
        userSex2 = (ImageView) findViewById(R.id.userSex2);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        userName = (TextView) findViewById(R.id.userName);
        layout_info1 = (LinearLayout) findViewById(R.id.layout_info1);
        layout_info2 = (LinearLayout) findViewById(R.id.layout_info2);
        layout_info3 = (LinearLayout) findViewById(R.id.layout_info3);
        txtPartyInfo3 = (TextView) findViewById(R.id.txtPartyInfo3);
        next_stept = (TextView) findViewById(R.id.next_stept);
        txtPartyInfo = (TextView) findViewById(R.id.txtPartyInfo);
        ToolTextView.getInstance().setTextHnaserRegular(userEvaluate1);
        ToolTextView.getInstance().setTextHnaserRegular(userEvaluate3);

        // Shows the placeholder group name until initData's response replaces it.
        txtPartyInfo.setText(Html.fromHtml(getString(
                R.string.party_call_black_info,groupName)));
        txtPartyInfo3.setText(Html.fromHtml(getString(
                R.string.party_call_black_info,groupName)));
        // Hides both creator panels so that only the one chosen in initData appears; layout_info3
        // is left as the layout defines it.
        layout_info1.setVisibility(View.GONE);
        layout_info2.setVisibility(View.GONE);
        layout_user_about = (RelativeLayout) findViewById(R.id.layout_user_about);
        layout_user_people = (RelativeLayout) findViewById(R.id.layout_user_people);
        layout_user_alcohol = (RelativeLayout) findViewById(R.id.layout_user_alcohol);
        txt_user_alcohol = (TextView) findViewById(R.id.txt_user_alcohol);
        txt_user_people = (TextView) findViewById(R.id.txt_user_people);
        txt_user_about = (TextView) findViewById(R.id.txt_user_about);
        layout_info3_select = (RelativeLayout) findViewById(R.id.layout_info3_select);
        layout_info3_input = (RelativeLayout) findViewById(R.id.layout_info3_input);
        // Each rating change updates both the label and the request, e.g. 3.5 gives the label
        // "3.5分" and star "3.5".
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                user_evaluate.setText(String.valueOf(rating) + "分");
                packPartyEvaluateUp.star = String.valueOf(rating);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only next_stept changes steps; the three row ids just open pickers and record which text
        // view the choice goes to.
        switch (v.getId()) {
            case R.id.next_stept:
                /****第一个流程****/
                if (isCreate) {
                    // Creator step one: submit the party comment together with the current star
                    // value.
                    if (layout_info1.getVisibility() == View.VISIBLE) {
                        String comment = userEvaluate1.getText().toString().trim();
                        // A comment that trims to empty is rejected before any request is sent.
                        if (TextUtils.isEmpty(comment)) {
                            showToast("请填写聚会评价");
                            return;
                        }
                        // The comment is stored in the shared request object, so the star and
                        // group id set earlier are sent with it.
                        packPartyEvaluateUp.msg = comment;
                        packPartyEvaluateUp.start(new PackPartyEvaluateDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown down) {
                                // On success the screen moves to the inviter panel; on failure it
                                // stays on step one and shows the server's error text.
                                if (down.reqSucc) {
                                    layout_info1.setVisibility(View.GONE);
                                    layout_info2.setVisibility(View.VISIBLE);
                                    // With no inviters there is nothing left to evaluate, so the
                                    // flow ends right after the party comment.
                                    if (packDown.inviter.size() > 0) {
                                        commitPos = 0;
                                        ((RequestBuilder) ((RequestBuilder) Glide.with(ActivityCallBlack.this)
                                                .load(packDown.inviter.get(0).avatar)
                                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                .placeholder(R.mipmap.default_man))
                                                .error(R.mipmap.default_man))
                                                .into(userIcon);
                                        userName.setText(packDown.inviter.get(0).nickname);
                                        // Background and text color come from ToolLevel for the
                                        // inviter's level; the number itself is shown only when
                                        // the level is above 0.
                                        level_txt.setBackgroundResource(ToolLevel.getLevelBg(packDown.inviter.get(commitPos).level));
                                        level_txt.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(packDown.inviter.get(commitPos).level)));
                                        if (packDown.inviter.get(commitPos).level > 0) {
                                            level_txt.setVisibility(View.VISIBLE);
                                            level_txt.setText(packDown.inviter.get(commitPos).level + "");
                                        } else {
                                            level_txt.setVisibility(View.GONE);
                                        }
                                        // Sex value "1" picks the man icon; any other value picks
                                        // the woman icon.
                                        if (packDown.inviter.get(0).sex.equals("1")) {
                                            userSex2.setImageResource(R.mipmap.icon_main_man);
                                        } else {
                                            userSex2.setImageResource(R.mipmap.icon_main_woman);
                                        }
                                        // Points the next submission at this inviter; step two
                                        // sends whatever id is stored here.
                                        packPartyEvaluateUserUp.invitee_id = packDown.inviter.get(0).invitee_id;
                                    } else {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    showToast(down.errStr);
                                }
                            }
                        });
                    }
                    /****第二个流程****/
                    else if (layout_info2.getVisibility() == View.VISIBLE) {
                        // Creator step two: the three answers are read back from the text views
                        // the picker filled, not from separate fields.
                        packPartyEvaluateUserUp.photo = txt_user_about.getText().toString().trim();
                        packPartyEvaluateUserUp.design = txt_user_people.getText().toString().trim();
                        packPartyEvaluateUserUp.wine = txt_user_alcohol.getText().toString().trim();
                        // The checks only pass once each picker has written text; the text views
                        // are not cleared between inviters, so the previous inviter's answers stay
                        // selected unless changed.
                        if (TextUtils.isEmpty(packPartyEvaluateUserUp.photo)) {
                            showToast("请选择评价相似度");
                            return;
                        }
                        if (TextUtils.isEmpty(packPartyEvaluateUserUp.design)) {
                            showToast("请选择评价人设");
                            return;
                        }
                        if (TextUtils.isEmpty(packPartyEvaluateUserUp.wine)) {
                            showToast("请选择评价酒品");
                            return;
                        }
                        showProgressDialog();
                        packPartyEvaluateUserUp.start(new PackPartyEvaluateDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown down) {
                                dimissProgress();
                                if (down.reqSucc) {
                                    // Worked through for 3 inviters: the first success makes
                                    // commitPos 1 and shows inviter 1; the second makes it 2,
                                    // which equals size-1, so the button becomes finish; the third
                                    // makes it 3, which is not below 3, so the screen thanks the
                                    // user and closes.
                                    commitPos += 1;
                                    if (commitPos < packDown.inviter.size()) {
                                        if (commitPos == packDown.inviter.size() - 1) {
                                            next_stept.setText(getString(R.string.finish));
                                        }
                                        ((RequestBuilder) ((RequestBuilder) Glide.with(ActivityCallBlack.this)
                                                .load(packDown.inviter.get(commitPos).avatar)
                                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                .placeholder(R.mipmap.default_man))
                                                .error(R.mipmap.default_man))
                                                .into(userIcon);
                                        userName.setText(packDown.inviter.get(commitPos).nickname);
                                        level_txt.setBackgroundResource(ToolLevel.getLevelBg(packDown.inviter.get(commitPos).level));
                                        level_txt.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(packDown.inviter.get(commitPos).level)));
                                        if (packDown.inviter.get(commitPos).level > 0) {
                                            level_txt.setVisibility(View.VISIBLE);
                                            level_txt.setText(packDown.inviter.get(commitPos).level + "");
                                        } else {
                                            level_txt.setVisibility(View.GONE);
                                        }
                                        if (packDown.inviter.get(commitPos).sex.equals("1")) {
                                            userSex2.setImageResource(R.mipmap.icon_main_man);
                                        } else {
                                            userSex2.setImageResource(R.mipmap.icon_main_woman);
                                        }
                                        // Updates the target id so the next submission goes to the
                                        // inviter now on screen.
                                        packPartyEvaluateUserUp.invitee_id = packDown.inviter.get(commitPos).invitee_id;
                                    } else {
                                        showToast(getString(R.string.thankForVisit));
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    showToast(down.errStr);
                                }
                            }
                        });
                    }
                }
                /****非创建人流程****/
                else {
                    // Non-creator first step: both branches end by swapping the select panel for
                    // the input panel; only the first also replaces txtPartyInfo3 with the
                    // party_info_4 text.
                    if (layout_info3_select.getVisibility() == View.VISIBLE) {
                        if (!txtPartyInfo3.getText().toString().trim().equals(getString(R.string.party_info_4))) {
                            txtPartyInfo3.setText(getString(R.string.party_info_4));
                            layout_info3_select.setVisibility(View.GONE);
                            layout_info3_input.setVisibility(View.VISIBLE);
                        } else {
                            if (layout_info3_select.getVisibility() == View.VISIBLE) {
                                layout_info3_select.setVisibility(View.GONE);
                                layout_info3_input.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    /****填写聚会评价****/
                    else if (layout_info3_input.getVisibility() == View.VISIBLE) {
                        // Non-creator second step: submit the party comment, with a progress
                        // dialog during the request.
                        String comment = userEvaluate3.getText().toString().trim();
                        if (TextUtils.isEmpty(comment)) {
                            showToast("请填写聚会评价");
                            return;
                        }
                        showProgressDialog();
                        packPartyEvaluateUp.msg = comment;
                        packPartyEvaluateUp.start(new PackPartyEvaluateDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown down) {
                                dimissProgress();
                                if (down.reqSucc) {
                                    // Hides all of layout_info3 and opens the inviter panel, with
                                    // the button already set to finish because this flow evaluates
                                    // only one inviter.
                                    layout_info3_select.setVisibility(View.GONE);
                                    layout_info3_input.setVisibility(View.GONE);
                                    layout_info3.setVisibility(View.GONE);
                                    layout_info2.setVisibility(View.VISIBLE);
                                    next_stept.setText(getString(R.string.finish));
                                    // With an empty inviter list the flow ends here with
                                    // RESULT_OK.
                                    if (packDown.inviter.size() > 0) {
                                        ((RequestBuilder) Glide.with(ActivityCallBlack.this)
                                                .load(packDown.inviter.get(0).avatar)
                                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                                .error(R.mipmap.default_man))
                                                .into(userIcon);
                                        userName.setText(packDown.inviter.get(0).nickname);
                                        packPartyEvaluateUserUp.invitee_id = packDown.inviter.get(0).invitee_id;
                                        // commitPos is still 0 in this flow, so the level is read
                                        // from the same first inviter as the other fields.
                                        level_txt.setBackgroundResource(ToolLevel.getLevelBg(packDown.inviter.get(commitPos).level));
                                        level_txt.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(packDown.inviter.get(commitPos).level)));
                                        if (packDown.inviter.get(commitPos).level > 0) {
                                            level_txt.setVisibility(View.VISIBLE);
                                            level_txt.setText(packDown.inviter.get(commitPos).level + "");
                                        } else {
                                            level_txt.setVisibility(View.GONE);
                                        }
                                        if (packDown.inviter.get(0).sex.equals("1")) {
                                            userSex2.setImageResource(R.mipmap.icon_main_man);
                                        } else {
                                            userSex2.setImageResource(R.mipmap.icon_main_woman);
                                        }
                                    } else {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                } else {
                                    showToast(down.errStr);
                                }
                            }
                        });
                    }
                    /****评价邀请人****/
                    else {
                        // Reached once neither layout_info3 sub-panel is visible, i.e. on the
                        // inviter panel; it validates the three answers like the creator flow and
                        // finishes after a single successful submission.
                        packPartyEvaluateUserUp.photo = txt_user_about.getText().toString().trim();
                        packPartyEvaluateUserUp.design = txt_user_people.getText().toString().trim();
                        packPartyEvaluateUserUp.wine = txt_user_alcohol.getText().toString().trim();
                        if (TextUtils.isEmpty(packPartyEvaluateUserUp.photo)) {
                            showToast("请选择评价相似度");
                            return;
                        }
                        if (TextUtils.isEmpty(packPartyEvaluateUserUp.design)) {
                            showToast("请选择评价人设");
                            return;
                        }
                        if (TextUtils.isEmpty(packPartyEvaluateUserUp.wine)) {
                            showToast("请选择评价酒品");
                            return;
                        }
                        packPartyEvaluateUserUp.start(new PackPartyEvaluateDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown down) {
                                if (down.reqSucc) {
                                    showToast(getString(R.string.thankForVisit));
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    showToast(down.errStr);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.layout_user_about:
                // countPos tells the shared selection listener which text view receives the
                // choice.
                countPos = 1;
                dataSelectList.clear();
                dataSelectList.add("本人比照片好看");
                dataSelectList.add("本人和照片差不多");
                dataSelectList.add("完全照骗");
                // Opens with the second entry preselected.
                showSelect(1, "TA的印象");
                break;
            case R.id.layout_user_people:
                countPos = 2;
                dataSelectList.clear();
                dataSelectList.add("慢热型");
                dataSelectList.add("热情外向");
                dataSelectList.add("完全照骗");
                // Opens with the first entry preselected.
                showSelect(0, "气氛掌控者");
                break;
            case R.id.layout_user_alcohol:
                countPos = 3;
                dataSelectList.clear();
                dataSelectList.add("一杯倒");
                dataSelectList.add("酒神");
                dataSelectList.add("赖酒王");
                // Opens with the second entry preselected.
                showSelect(1, "TA的酒量");
                break;
        }
    }

    /**
     * Must be called after dataSelectList and countPos are set, because the picker displays the
     * list and the listener reads both when a choice is confirmed.
     */
    public void showSelect(int position, String markName) {
        hitSoftInputTouchOutEdt();
        // Only the first column is used, since setPicker receives a single list; the 1, 1 passed
        // for the other columns have no list to select in.
        pvOptions = new OptionsPickerViewSingleSure.Builder(this, listenerSlect)
                .setSubmitText(getString(R.string.sure))//确定按钮文字
                .setSubCalSize(18)//确定和取消文字大小
                .setTitleText(markName)//标题
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setBgColor(0xFF232A38)
                .setContentTextSize(18)//滚轮文字大小
                .setTextColorCenter(getResources().getColor(R.color.textWhile))
                .setLinkage(true)
                .isCenterLabel(false)
                .setCyclic(false, false, false)
                .setSelectOptions(position, 1, 1)
                .setLineSpacingMultiplier(2f).setTypeface(ToolTextView.getInstance().getHanseriBold())//行间距
                .setOutSideCancelable(true)//点击外部dismiss
                .build();
        // Hands over the list by reference, so it must not be refilled while this picker is open.
        pvOptions.setPicker(dataSelectList);//条件选择器
        pvOptions.show();
    }

    /**
     * options1 is the chosen row in dataSelectList, e.g. row 0 after the alcohol row writes "一杯倒"
     * into txt_user_alcohol; the text color switches to textWhile to mark the field as answered.
     */
    private OptionsPickerViewSingleSure.OnOptionsSelectListener listenerSlect = new OptionsPickerViewSingleSure.OnOptionsSelectListener() {
        @Override
        public void onOptionsSelect(int options1, int options2, int options3, View v) {
            if (countPos == 1) {
                String type = dataSelectList.get(options1);
                txt_user_about.setText(type);
                txt_user_about.setTextColor(getResources().getColor(R.color.textWhile));
            } else if (countPos == 2) {
                String type = dataSelectList.get(options1);
                txt_user_people.setText(type);
                txt_user_people.setTextColor(getResources().getColor(R.color.textWhile));
            } else if (countPos == 3) {
                String type = dataSelectList.get(options1);
                txt_user_alcohol.setText(type);
                txt_user_alcohol.setTextColor(getResources().getColor(R.color.textWhile));
            }
        }
    };

    /**
     * Field initializers run during construction, before onCreate, so both objects already exist
     * when initData writes group_id; they live as long as the activity, so each submission reuses
     * values stored by earlier steps.
     */
    private PackPartyEvaluateUp packPartyEvaluateUp = new PackPartyEvaluateUp();
    private PackPartyEvaluateUserUp packPartyEvaluateUserUp = new PackPartyEvaluateUserUp();
}
