/*
 * Lets the user spin a looping wheel of truth-or-dare subjects, pick a yes or no answer, and then
 * opens the publish screen with that choice, handing its result back to whoever started this
 * screen. Callers enter through goPick with request extras, which initIntent passes to the
 * presenter. initViews wires the buttons and asks the presenter for subjects.
 * executeOnLoadPageData then builds the adapter that the done button reads from. The answer lives
 * in the presenter and the selected wheel position lives in the adapter, so both must be set
 * before the done button will go on.
 */
package com.valtenix.activity.trueordare;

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

import com.valtenix.R;
import com.valtenix.activity.base.core.RoofBaseActivity;
import com.valtenix.activity.trueordare.mvp.PickSubjectPresenter;
import com.valtenix.activity.trueordare.mvp.PickSubjectPresenterImpl;
import com.valtenix.activity.trueordare.mvp.PickSubjectView;
import com.valtenix.model.Config;
import com.valtenix.model.CreateTrueOrDare;
import com.valtenix.model.Subject;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ConfigRoof;
import com.valtenix.util_pack.view.guide.UserGuideDialogManager;
import com.valtenix.util_pack.view.recycler.AutoScrollLayoutManager;
import com.valtenix.util_pack.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityPickTrueOrDareSubject extends RoofBaseActivity<PickSubjectView,PickSubjectPresenter> implements PickSubjectView, View.OnClickListener {
    /**
     * Public extra key used in both directions: it is read from the publish screen's result and
     * written into this screen's own result.
     */
    public static final String KEY_CREATE_DATA = "key_data";
    private static final String KEY_ID = "key_id";
    private static final String KEY_TARGET_ID = "key_target_id";
    private static final String KEY_FOR_GROUP = "key_for_group";
    private static final int REQUEST_CODE_CREATE = 101;
    private static final int REQUEST_CODE_CUSTOM = 100;

    /**
     * Starts the picker for a group or a single target; the outcome comes back to the caller's
     * onActivityResult under the given requestCode.
     */
    public static void goPick(Activity activity, boolean isForGroup, String targetId, int requestCode) {
        Intent intent = new Intent(activity, ActivityPickTrueOrDareSubject.class);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_FOR_GROUP, isForGroup);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant, so the result is delivered to the fragment's onActivityResult rather than
     * the host activity's.
     */
    public static void goPick(Fragment fragment, boolean isForGroup, String targetId, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ActivityPickTrueOrDareSubject.class);
        intent.putExtra(KEY_TARGET_ID, targetId);
        intent.putExtra(KEY_FOR_GROUP, isForGroup);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void goPick(Activity activity, int id, int requestCode) {
        Intent intent = new Intent(activity, ActivityPickTrueOrDareSubject.class);
        intent.putExtra(KEY_ID, id);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected PickSubjectPresenter createPresenter() {
        return new PickSubjectPresenterImpl();
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        // A missing group flag counts as false, and the target id may be null when the extra was
        // not supplied.
        presenter.init(getIntent().getBooleanExtra(KEY_FOR_GROUP, false), getIntent().getStringExtra(KEY_TARGET_ID));
    }

    private ListView mListView;
    private RecyclerView mRecycler;
    private AutoScrollLayoutManager autoScrollLayoutManager;
    private WheelView mWvSubject;
    private TextView mBtnNo, mBtnYes;
    private View mLyContent;

    @Override
    protected void onResume() {
        super.onResume();
        UserGuideDialogManager.showGuide(this, 7);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        mWvSubject = findViewById(R.id.wv_subject);
        mLyContent = findViewById(R.id.ly_content);


        mBtnNo = findViewById(R.id.btn_no);
        setSafeClickListener(mBtnNo);
        mBtnYes = findViewById(R.id.btn_yes);
        setSafeClickListener(mBtnYes);

        // The done button has no view field; clicks reach onClick and are told apart by view id.
        setSafeClickListener(R.id.btn_done);
        getToolBar().setRightText(R.string.challenge_action_custom, R.color.txtYellow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minimum level comes from a config entry and falls back to 10 when the entry
                // is absent or its level is not positive. For example, with min_level 0 and a user
                // at level 8, the limit is 10, so a toast is shown and the custom screen is not
                // opened.
                Config minLevelConf = ConfigRoof.getConfigValue("2-45");
                int levelLimit;
                if (minLevelConf != null && minLevelConf.getMin_level() > 0) {
                    levelLimit = minLevelConf.getMin_level();
                } else {
                    levelLimit = 10;
                }
                if (ConfigInfo.getInstance().getUserInfo().getLevel() < levelLimit) {
                    ActivityPickTrueOrDareSubject.this.showToast(getString(R.string.tip_level_limit_for_custom_subject, levelLimit));
                    return;
                }
                ActivityPublishTrueOrDare.goCreateCustom(ActivityPickTrueOrDareSubject.this, presenter.isForGroup(), presenter.getTargetId(), REQUEST_CODE_CUSTOM);
            }
        });
        // Nothing is shown on the wheel until executeOnLoadPageData is called with the loaded
        // list.
        presenter.getSubjectList();
    }

    @Override
    public void executeOnLoadPageData(List<Subject> data) {
        // Kept in a field so the done button can read the current selection later.
        adapter = new SubjectWheelAdapter(data);
        mWvSubject.setAdapter(adapter);
        mWvSubject.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                adapter.setSelected(position);
            }
        });
        // Starts at a random position from 1000 to 1499 so the wheel can scroll both ways. The
        // adapter reduces positions modulo the list size; with 3 subjects, position 1003 maps to
        // index 1. Setting the adapter too keeps getSelected in step with where the wheel starts.
        int pos = new Random().nextInt(500) + 1000;
        adapter.setSelected(pos);
        mWvSubject.setSelection(pos);
        // The content stays hidden until there is data to bind.
        mLyContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        mLyContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int code, String msg) {
        super.showError(code, msg);
        // Hides the picker on failure so that no empty wheel is left on screen.
        mLyContent.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_no:
                mBtnNo.setSelected(true);
                mBtnYes.setSelected(false);
                // Answer codes are 2 for no and 1 for yes; the two buttons act as a toggle, so
                // exactly one is marked selected.
                presenter.setAnswer(2);
                break;
            case R.id.btn_yes:
                mBtnNo.setSelected(false);
                mBtnYes.setSelected(true);
                presenter.setAnswer(1);
                break;
            case R.id.btn_done:
                // A value of zero or less means no answer has been chosen yet.
                if (presenter.getAnswer() <= 0) {
                    showToast(R.string.trueordare_tip_choose_answer);
                    return;
                }
                // The adapter is null until data arrives, and an empty list has nothing to pick.
                if(adapter == null || adapter.getDataSize() <= 0){
                    return;
                }
                Subject selectedSubject = adapter.getSelected();
                if (selectedSubject == null) {
                    return;
                }
                ActivityPublishTrueOrDare.goCreate(this, presenter.isForGroup(), presenter.getTargetId(), selectedSubject, presenter.getAnswer(), REQUEST_CODE_CREATE);
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int first = autoScrollLayoutManager.findFirstVisibleItemPosition();
            int position = new Random().nextInt(first + 10) + first;
            mRecycler.smoothScrollToPosition(position);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen leaves this picker open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CREATE:
            case REQUEST_CODE_CUSTOM:
                // Both request codes end the same way: the created item is forwarded under the
                // same key and this screen closes. If no data came back, the result is still OK
                // but with an empty intent.
                Intent intent = new Intent();
                if (data != null) {
                    CreateTrueOrDare newSubject = data.getParcelableExtra(KEY_CREATE_DATA);
                    intent.putExtra(KEY_CREATE_DATA, newSubject);
                }
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private SubjectWheelAdapter adapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_pick_subject_for_trueordare;
    }

    /**
     * Presents the subject list as an almost endless wheel by wrapping each position around the
     * list with a modulo.
     */
    static class SubjectWheelAdapter extends WheelView.WheelAdapter<SubjectViewHolder> {
        private int selected;
        private List<Subject> list = new ArrayList<>();

        public SubjectWheelAdapter(List<Subject> list) {
            this.list = list;
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(LayoutInflater inflater, int viewType) {
            return new SubjectViewHolder(inflater.inflate(R.layout.list_cell_pick_subject, null));
        }

        @Override
        public void onBindViewHolder(SubjectViewHolder holder, int position) {
            // Position 7 with 3 subjects shows the title at index 1.
            holder.text.setText(list.get(position % list.size()).getTitle());
        }

        @Override
        public int getItemCount() {
            // The count does not depend on the list size, which is what makes the wheel scroll as
            // if endless; the real number of subjects comes from getDataSize.
            return Integer.MAX_VALUE - 10;
        }

        public Subject getItem(int position) {
            return list.get(position % list.size());
        }

        /**
         * Stores the raw wheel position rather than a list index; it is reduced modulo the list
         * size only when read.
         */
        public void setSelected(int selected) {
            this.selected = selected;
        }

        public int getDataSize() {
            return list.size();
        }

        /**
         * Returns null for an empty list so that the done button can stop without picking.
         */
        public Subject getSelected() {
            if (list == null || list.size() <= 0) {
                return null;
            }
            return list.get(selected % list.size());
        }
    }

    /**
     * Holds the title text view of each wheel cell, looked up once when the cell is created.
     */
    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
