/*
 * Lets the user pick a challenge subject from a looping wheel, then either hands the subject back
 * to the caller or opens the publish screen and passes its result back. The static goPick
 * launchers choose the mode through intent extras, and initIntent hands those extras to the
 * presenter, whose mode flags then drive the toolbar, guide, titles and done button.
 * executeOnLoadPageData builds the wheel from a subject list and picks its starting row; the done
 * click reads the adapter's selected index. onActivityResult relays what the publish screen
 * created and closes this screen.
 */
package com.valtenix.activity.challenge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.challenge.mvp.PickSubjectPresenter;
import com.valtenix.activity.challenge.mvp.PickSubjectPresenterImpl;
import com.valtenix.activity.challenge.mvp.PickSubjectView;
import com.valtenix.model.Config;
import com.valtenix.model.CreateChallenge;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.model.Subject;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.view.guide.UserGuideDialogManager;
import com.valtenix.util_pack.view.recycler.AutoScrollLayoutManager;
import com.valtenix.util_pack.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Shown as a PickSubjectView driven by a PickSubjectPresenter, and also listens for the done
 * button click.
 */
public class ActivityPickSubject extends RoofBaseActivity<PickSubjectView, PickSubjectPresenter> implements PickSubjectView,
        View.OnClickListener {
    private final static String KEY_SIMPLE = "key_simple";
    private final static String KEY_TARGET_ID = "key_target_id";
    private final static String KEY_FOR_GROUP = "key_for_group";
    private final static String KEY_FOR_PICK_DAILY = "key_for_pick_daily";
    /**
     * The three public keys name the extras that callers read from this screen's result intent.
     */
    public final static String KEY_SUBJECT = "key_result_subject";
    public final static String KEY_RESULT_SIMPLE = "key_result_simple";
    public final static String KEY_RESULT_CREATE = "key_create";
    /**
     * Besides carrying a subject id, the mere presence of this extra makes the done button return
     * the subject directly.
     */
    private static final String KEY_ID = "key_id";
    /**
     * Both request codes are handled the same way in onActivityResult.
     */
    private final static int REQUEST_CODE_CUSTOM = 100;
    private final static int REQUEST_CODE_CREATE = 101;
    private SubjectWheelAdapter adapter;
    private WheelView mWvSubject;
    private View mLyContent;
    private RecyclerView mRecycler;
    private AutoScrollLayoutManager autoScrollLayoutManager;
    private ListView mListView;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int pos = autoScrollLayoutManager.findFirstVisibleItemPosition();
            // The random offset lies in 0 to 9 + pos, so the target is never before the first
            // visible item; with first visible 5 the target falls between 5 and 19.
            pos += new Random().nextInt(10 + pos);
            mRecycler.smoothScrollToPosition(pos);
            Toast.makeText(ActivityPickSubject.this, "选择->" + pos, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Carries no KEY_ID, so pressing done opens the publish screen instead of returning a subject.
     */
    public static void goPick(Activity activity, boolean forGroup, String targetId, int requestCode) {
        Intent intent = new Intent(activity, ActivityPickSubject.class);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_FOR_GROUP, forGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goPick(Fragment fragment, boolean forGroup, String targetId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ActivityPickSubject.class);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_FOR_GROUP, forGroup);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets only KEY_ID, so initIntent sees group and daily as false with no target id; the wheel
     * starts on this subject and done returns it directly.
     */
    public static void goPick(Activity activity, int id, int requestCode) {
        Intent intent = new Intent(activity, ActivityPickSubject.class);
        intent.putExtra(KEY_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Daily mode also marks the pick as a group pick.
     */
    public static void goPickDaily(Activity activity, String targetId, int requestCode) {
        Intent intent = new Intent(activity, ActivityPickSubject.class);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_FOR_GROUP, true);
        //daily
        intent.putExtra(KEY_FOR_PICK_DAILY, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Carries a SimpleChallenge and no target id, with group and daily flags forced to false.
     */
    public static void goPickSimple(Fragment fragment, SimpleChallenge simpleChallenge, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ActivityPickSubject.class);
        intent.putExtra(KEY_FOR_GROUP, false);
        intent.putExtra(KEY_FOR_PICK_DAILY, false);
        intent.putExtra(KEY_SIMPLE, simpleChallenge);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void goPickSimple(Activity activity, SimpleChallenge simpleChallenge, int requestCode) {
        Intent intent = new Intent(activity, ActivityPickSubject.class);
        intent.putExtra(KEY_FOR_GROUP, false);
        intent.putExtra(KEY_FOR_PICK_DAILY, false);
        intent.putExtra(KEY_SIMPLE, simpleChallenge);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected PickSubjectPresenter createPresenter() {
        return new PickSubjectPresenterImpl();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // Missing extras fall back to false or null; these become the mode flags that onResume,
        // initViews and onClick later query.
        presenter.init(getIntent().getBooleanExtra(KEY_FOR_GROUP, false), getIntent().getBooleanExtra
                (KEY_FOR_PICK_DAILY, false), getIntent().getStringExtra(KEY_TARGET_ID), (SimpleChallenge) getIntent
                ().getParcelableExtra(KEY_SIMPLE));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide appears only in the plain mode, not for daily, friend or reward challenges.
        if (!presenter.isForDaily() && !presenter.isFriendChallenge() && !presenter.isRewardChallenge()) {
            UserGuideDialogManager.showGuide(this, 5);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        mWvSubject = findViewById(R.id.wv_subject);
        setSafeClickListener(R.id.btn_done);
        mLyContent = findViewById(R.id.ly_content);
        // Custom subjects are offered everywhere except daily and friend-challenge modes.
        if (!presenter.isForDaily() && !presenter.isFriendChallenge()) {
            getToolBar().setRightText(R.string.challenge_action_custom, R.color.txtYellow, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // custom subjects unlock at a configured minimum user level
                    Config config = ConfigRoof.getConfigValue("2-45");
                    int minLevel;
                    // A missing config entry or a non-positive min_level falls back to level 10;
                    // for example, min_level 0 gives 10.
                    if (config != null && config.getMin_level() > 0) {
                        minLevel = config.getMin_level();
                    } else {
                        minLevel = 10;
                    }
                    if (ConfigInfo.getInstance().getUserInfo().getLevel() >= minLevel) {
                        ActivityPublishChallenge.goCreateCustomChallenge(ActivityPickSubject.this, presenter
                                .isForGroup(), presenter.getTargetId(), presenter.getSimpleChallenge(),
                                REQUEST_CODE_CUSTOM);
                    } else {
                        showToast(getString(R.string.tip_level_limit_for_custom_subject, minLevel));
                    }
                }
            });
        } else {
            // Clears the right-hand action so no custom entry shows in daily or friend modes.
            getToolBar().setRightText("", null);
        }
        // Friend wins over reward, reward over daily; in any other mode the title is left as it
        // is.
        if (presenter.isFriendChallenge()) {
            getToolBar().setTitle(R.string.challenge_page_title_set_friend_challenge);
        } else if (presenter.isRewardChallenge()) {
            getToolBar().setTitle(R.string.challenge_page_title_set_reward_challenge);
        } else if (presenter.isForDaily()) {
            getToolBar().setTitle(R.string.challenge_page_title_set_daily_challenge);
        }
        presenter.getSubjectList();
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The content area is only revealed here, once loading has finished.
        mLyContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void executeOnLoadPageData(List<Subject> subjectList) {
        adapter = new SubjectWheelAdapter(subjectList);
        mWvSubject.setAdapter(adapter);
        mWvSubject.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                adapter.setSelected(index);
            }
        });
        // Starts between 1000 and 1499 so the looping wheel has room to scroll both up and down
        // from its first row.
        int initIndex = 1000 + new Random().nextInt(500);
        // A caller that passes its current subject's id gets the wheel on that subject instead.
        int currentId = getIntent().getIntExtra(KEY_ID, 0);
        for (int i = 0; i < subjectList.size(); i++) {
            if (subjectList.get(i).getId() == currentId) {
                // Rounds down to the start of a subject cycle and adds the match's index: with
                // 1234 and 10 subjects, a match at 3 gives 1233. Without KEY_ID the id is 0, so a
                // subject with id 0 still moves the wheel; with duplicate ids the last match wins.
                initIndex = initIndex - initIndex % subjectList.size() + i;
            }
        }
        // The adapter and wheel get the same index so getSelected agrees with the shown row even
        // before the user scrolls.
        adapter.setSelected(initIndex);
        mWvSubject.setSelection(initIndex);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pick_subject;
    }

    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * Maps any wheel position onto the subject list by taking it modulo the list size, which
     * together with the huge item count makes the list repeat.
     */
    static class SubjectWheelAdapter extends WheelView.WheelAdapter<SubjectViewHolder> {
        private List<Subject> list = new ArrayList<>();
        /**
         * Holds a raw wheel position, not a list index; the modulo is applied when reading.
         */
        private int selected;

        public SubjectWheelAdapter(List<Subject> subjectList) {
            list = subjectList;
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(LayoutInflater inflater, int viewType) {
            return new SubjectViewHolder(inflater.inflate(R.layout.list_cell_pick_subject, null));
        }

        @Override
        public void onBindViewHolder(SubjectViewHolder holder, int position) {
            holder.text.setText(list.get(position % list.size()).getTitle());
        }

        // near-endless count so the wheel loops over the subjects
        @Override
        public int getItemCount() {
            return 2147483637;
        }

        public Subject getItem(int position) {
            return list.get(position % list.size());
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public int getDataSize() {
            return list.size();
        }

        /**
         * Returns null for an empty list; otherwise position 1233 with 10 subjects yields the
         * subject at index 3.
         */
        public Subject getSelected() {
            if (list != null && list.size() > 0) {
                return list.get(selected % list.size());
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_done:
                // Ignores taps before a non-empty subject list has been loaded.
                if (adapter != null && adapter.getDataSize() > 0) {
                    Subject selectedSubject = adapter.getSelected();
                    if (selectedSubject == null) {
                        return;
                    }
                    // In daily mode, and for a publish screen that asked by subject id, the
                    // picked subject goes straight back to the caller. Other modes open the
                    // publish screen, and its outcome comes back through onActivityResult.
                    if (presenter.isForDaily() || getIntent().hasExtra(KEY_ID)) {
                        Intent intent = new Intent();
                        intent.putExtra(KEY_SUBJECT, selectedSubject);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        // The publish screen's answer comes back under REQUEST_CODE_CREATE.
                        ActivityPublishChallenge.goCreateChallenge(this, presenter.isForGroup(), presenter
                                .getTargetId(), selectedSubject, presenter.getSimpleChallenge(), REQUEST_CODE_CREATE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves the user on this picker to choose again.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Custom and regular publish flows both end by passing the created challenge on to this
        // screen's caller.
        if (requestCode == REQUEST_CODE_CREATE || requestCode == REQUEST_CODE_CUSTOM) {
            CreateChallenge createChallenge = null;
            if (data != null) {
                data.getParcelableExtra(KEY_RESULT_SIMPLE);
                // If no data came back the result is still OK, but carries a null challenge.
                createChallenge = data.getParcelableExtra("key_data");
            }
            Intent intent = new Intent();
            intent.putExtra(KEY_RESULT_CREATE, createChallenge);
            setResult(RESULT_OK, intent);
        }
        // Any OK result closes the picker, though only the two known request codes set a result
        // first.
        finish();
    }
}
