/*
 * Lets the user pick a question subject from an endless wheel while swiping through matching
 * question cards, then sends the choice and opens the main screen. onCreate runs initView,
 * initData and initEvent in that order, since each step uses views or lists built by the one
 * before. getQuestionData fetches pages from the server and appends each page's items to three
 * places: the card deck, a copy list used to loop the deck, and the wheel's subject list. Sending
 * goes either through a friend-challenge request or through commitQuestion, which may detour
 * through the pay screen and retry after a successful return.
 */
package com.valtenix.activity.party_question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.main.ActivityMainNewWorld;
import com.valtenix.activity.pay.ActivityPay;
import com.valtenix.model.Subject;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.flingswipe.SwipeFlingAdapterEmpty;
import com.valtenix.util_pack.flingswipe.onFlingListener;
import com.valtenix.util_pack.pack_http.challenge.SetFriendChallengeUp;
import com.valtenix.util_pack.pack_http.commit_question.PackCommitQuestionDown;
import com.valtenix.util_pack.pack_http.commit_question.PackCommitQuestionUp;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoDown;
import com.valtenix.util_pack.pack_http.get_user_info.PackGetUserInfoUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.reg_question.ItemQuestion;
import com.valtenix.util_pack.pack_http.reg_question.PackRegQuestionDown;
import com.valtenix.util_pack.pack_http.reg_question.PackRegQuestionUp;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolCommon;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ActivityPartyQuestion extends ActivitySubBase implements View.OnClickListener {
    private Button toNextStep;

    private WheelView mWvSubject;
    private SubjectWheelAdapter adapterWheel;

    /**
     * Shows the first guide image only while the "chose_party_question" preference is still empty,
     * and stores "1" at once so later visits skip it. Taps then step through the guide: with
     * clickGuide starting at 1, the first tap raises it to 2 and swaps in the second image, and
     * the next tap hides the view.
     */
    public void showGuide(){
        final ImageView imageGuide = (ImageView) findViewById(R.id.imageGuide);
        imageGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickGuide >= 2){
                    imageGuide.setVisibility(View.GONE);
                }else{
                    clickGuide++;
                    imageGuide.setImageResource(R.mipmap.guide_regeist_send_question_2);
                }
            }
        });

        String showGuide = ToolCommon.getPreferencesValue(ActivityPartyQuestion.this, "http_config", "chose_party_question");
        if(TextUtils.isEmpty(showGuide)){
            ToolCommon.setPreferencesValue(ActivityPartyQuestion.this, "http_config", "chose_party_question", "1");
            imageGuide.setVisibility(View.VISIBLE);
            imageGuide.setImageResource(R.mipmap.guide_regeist_send_question_1);
        }
    }

    /**
     * Tap counter for the guide overlay; it starts at 1, so one tap shows the second image and the
     * following tap hides the overlay.
     */
    private int clickGuide = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hitTitleBar();
        setContentView(R.layout.activity_party_question);

        // Order matters: initData needs the views found in initView, and initEvent's swipe
        // listener works on the dataList and adapter that initData creates.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        toNextStep = (Button) findViewById(R.id.toNextStep);
        ToolTextView.getInstance().setTextHanserBold(toNextStep);

        flingContainer = (SwipeFlingAdapterEmpty) findViewById(R.id.frame);

        layout_adventure = (LinearLayout) findViewById(R.id.layout_adventure);
        layout_words = (LinearLayout) findViewById(R.id.layout_words);
        line_great_adventure = findViewById(R.id.line_great_adventure);
        line_true_words = findViewById(R.id.line_true_words);

        mWvSubject = (WheelView) findViewById(R.id.wv_subject);
    }

    private SwipeFlingAdapterEmpty flingContainer;
    private CardQuestionAdapter adapter;

    /**
     * Live card deck, shared with CardQuestionAdapter; index 0 is the top card and is removed on
     * each swipe.
     */
    private ArrayList<ItemQuestion> dataList;
    private LinearLayout layout_adventure;
    private LinearLayout layout_words;
    private View line_great_adventure;
    private View line_true_words;


    private TextView mCardName;
    private View rootLayout;

    /**
     * Copies of every question loaded across all pages, used to refill the deck once no more pages
     * exist.
     */
    private ArrayList<ItemQuestion> dataSourceQuestionList = new ArrayList<ItemQuestion>();

    private void initData() {
        showGuide();

        dataList = new ArrayList<ItemQuestion>();
        adapter = new CardQuestionAdapter(this, dataList);
        flingContainer.setAdapter(adapter);

        // Records the wheel position both in the wheel adapter, which getSelected reads, and in
        // selectPos; adapterWheel is only assigned after the first successful fetch.
        mWvSubject.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                adapterWheel.setSelected(index);
                selectPos = index;
                LogUtil.i("znh_private", "-------------------" + index);
            }
        });

        getQuestionData();
    }

    /**
     * Last successful page; the tab switches reset the deck to just this page's items.
     */
    private PackRegQuestionDown packDown;
    /**
     * Kept across calls so its page counter advances by one per successful fetch.
     */
    private PackRegQuestionUp regQuestionUp = new PackRegQuestionUp();
    /**
     * True while the last page came back full; drives prefetching and looping in
     * onAdapterAboutToEmpty.
     */
    private boolean hasMore = true;

    private List<Subject> listWheel = new ArrayList<>();

    private int selectPos = 0;

    /**
     * On success each item is copied into dataSourceQuestionList and also turned into a Subject
     * for the wheel; on failure only a toast is shown.
     */
    private void getQuestionData() {
        regQuestionUp.start(new PackRegQuestionDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                PackRegQuestionDown pageDown = (PackRegQuestionDown) packHttpDown;
                if (pageDown.reqSucc) {
                    packDown = pageDown;
                    // The page counter moves only on success, so after a failed request the next
                    // call asks for the same page again.
                    regQuestionUp.page++;
                    for (int i = 0; i < packDown.datalistZxh.size(); i++) {
                        ItemQuestion item = new ItemQuestion();
                        item.copy(packDown.datalistZxh.get(i));
                        dataSourceQuestionList.add(item);

                        Subject subject = new Subject();
                        // Integer.parseInt throws NumberFormatException if a server id is not a
                        // plain integer, which would end this callback before the wheel and deck
                        // are updated.
                        subject.setId(Integer.parseInt(packDown.datalistZxh.get(i).id));
                        subject.setTitle(packDown.datalistZxh.get(i).title);
                        listWheel.add(subject);
                    }

                    // A fresh adapter is built over the whole growing listWheel on every page, so
                    // its selected index restarts at 0 until the wheel listener calls setSelected
                    // again.
                    adapterWheel = new SubjectWheelAdapter(listWheel);
                    mWvSubject.setAdapter(adapterWheel);
                    // Starts the wheel deep inside its huge item count so it can scroll both ways;
                    // the subject shown is 1000 modulo the list size, for example index 1 with
                    // three subjects.
                    mWvSubject.setSelection(1000);

                    // The deck gets the page's own item objects, while the loop list above holds
                    // copies of them.
                    dataList.addAll(packDown.datalistZxh);

                    // A page whose size equals limit means more may follow; a short page, such as
                    // 7 items against a limit of 10, ends paging.
                    if (packDown.datalistZxh.size() == regQuestionUp.limit) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    showToast(pageDown.errStr);
                }
            }
        });
    }

    private void initEvent() {
        toNextStep.setOnClickListener(this);

        layout_adventure.setOnClickListener(this);
        layout_words.setOnClickListener(this);

        flingContainer.setFlingListener(new onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                if (dataList.size() > 0) {
                    dataList.remove(0);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLeftCardExit(Object dataObject) {

            }

            @Override
            public void onRightCardExit(Object dataObject) {
            }

            // Chooses by the remaining count: at 2, with more pages, it prefetches the next page;
            // at 1, with no more pages, it appends fresh copies of every loaded question so the
            // deck loops; at 0 it fetches again whatever hasMore says.
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                if (itemsInAdapter == 1) {
                    if (!hasMore) {
                        // no more pages: loop the questions loaded so far
                        for (int i = 0; i < dataSourceQuestionList.size(); i++) {
                            ItemQuestion temp = new ItemQuestion();
                            // New copies are appended, so each looped card is a separate instance
                            // from the stored originals.
                            temp.copy(dataSourceQuestionList.get(i));
                            dataList.add(temp);
                        }

                        LogUtil.i("znh", "@@@@@@@" + dataSourceQuestionList.size());

                        adapter.notifyDataSetChanged();
                    }
                } else if (itemsInAdapter == 0) {
                    getQuestionData();
                } else if (itemsInAdapter == 2) {
                    if (hasMore) {
                        getQuestionData();
                    }
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toNextStep:
                //send message
                if (listWheel.size() > 0) {
                    // Experience users send a friend challenge for the chosen subject instead of
                    // committing the question, with no confirmation dialog.
                    if (ConfigInfo.getInstance().getUserInfo().isExperience()) {
                        Subject subject = adapterWheel.getSelected();
                        SetFriendChallengeUp setFriendChallengeUp = new SetFriendChallengeUp(subject.getId(), "50");
                        setFriendChallengeUp.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown packHttpDown) {
                                if (packHttpDown.reqSucc) {
                                    ActivityPartyQuestion.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Refreshes user info before leaving; the main screen
                                            // opens and this one finishes whatever that refresh
                                            // returns.
                                            new PackGetUserInfoUp().start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
                                                @Override
                                                public void result(PackHttpDown packHttpDown) {
                                                    Intent intent = new Intent(ActivityPartyQuestion.this, ActivityMainNewWorld.class);
                                                    startActivity(intent);
                                                    ActivityPartyQuestion.this.finish();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    // A failed challenge keeps the user here with the server's
                                    // error text.
                                    show3SecondDimiss(packHttpDown.errStr);
                                }
                            }
                        });
                    } else {
                        // Other users confirm first; only the button whose label equals the sendTo
                        // string commits, and any other choice leaves the wheel as it is.
                        showDialogBtn("", getString(R.string.ifSureChose), getString(R.string.reChose), getString(R.string.sendTo), new DialogListener() {
                            @Override
                            public void click(String btnName) {
                                if (btnName.equals(getString(R.string.sendTo))) {
                                    Subject subject = adapterWheel.getSelected();
                                    LogUtil.i("znh_question", "" + subject.getTitle());
                                    commitQuestion(subject.getId());
                                }
                            }
                        });
                    }
                } else {
                    show3SecondDimiss(getString(R.string.please_chose));
                }
                break;

            // Adventure tab: underline this tab, mark cards as right-side, and reset the deck to
            // only the last loaded page, which drops earlier pages and looped copies; before any
            // page has loaded the deck is left untouched.
            case R.id.layout_adventure:
                line_great_adventure.setVisibility(View.VISIBLE);
                line_true_words.setVisibility(View.INVISIBLE);

                adapter.setIsLeftItem(false);

                if (packDown != null) {
                    dataList.clear();
                    dataList.addAll(packDown.datalistZxh);
                }

                adapter.notifyDataSetChanged();
                reflushView();

                break;

            // Mirrors the adventure branch, with the words underline and the left-side flag.
            case R.id.layout_words:
                line_great_adventure.setVisibility(View.INVISIBLE);
                line_true_words.setVisibility(View.VISIBLE);

                adapter.setIsLeftItem(true);

                if (packDown != null) {
                    dataList.clear();
                    dataList.addAll(packDown.datalistZxh);
                }

                adapter.notifyDataSetChanged();
                reflushView();
                break;
        }
    }

    /**
     * Request code that identifies the pay screen's result in onActivityResult.
     */
    private int toPay = 12534;
    /**
     * Subject id waiting for payment, sent again after the pay screen returns RESULT_OK.
     */
    private int upQuestionId = 0;

    /**
     * Sends the chosen subject id with a progress dialog that is dismissed as soon as any response
     * arrives. Success refreshes user info and moves to the main screen; code -9 remembers the id
     * and opens the pay screen; any other failure shows its error text.
     */
    private void commitQuestion(final int id) {
        LogUtil.i("znh_pay_", "commit question " + id);

        showProgressDialog();
        PackCommitQuestionUp up = new PackCommitQuestionUp();
        up.truth_id = id;
        up.start(new PackCommitQuestionDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packHttpDown) {
                dimissProgress();
                if (packHttpDown.reqSucc) {
                    new PackGetUserInfoUp().start(new PackGetUserInfoDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown packHttpDown) {
                            Intent intent = new Intent(ActivityPartyQuestion.this, ActivityMainNewWorld.class);
                            startActivity(intent);
                            ActivityPartyQuestion.this.finish();
                        }
                    });
                } else if (packHttpDown.code == -9) {
                    // -9: payment required before the question can be sent
                    PackCommitQuestionDown down = (PackCommitQuestionDown) packHttpDown;
                    upQuestionId = id;
                    LogUtil.i("znh_pay_", "to pay act");
                    Intent intent = new Intent(ActivityPartyQuestion.this, ActivityPay.class);
                    startActivityForResult(intent, toPay);
                } else {
                    show3SecondDimiss("" + packHttpDown.errStr);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return for the toPay request retries the commit; a cancelled payment
        // leaves the user on this screen.
        if (requestCode == toPay && resultCode == Activity.RESULT_OK) {
            LogUtil.i("znh_pay_", "to pay act pay finish and succ");
            commitQuestion(upQuestionId);
        }
    }

    /**
     * Restyles the card view the fling container reports as selected: text from dataList's head,
     * background from the adapter's side flag, left for the words tab and right for adventure.
     * Does nothing when there is no card view or no data; CardQuestionAdapter.getView sets a fixed
     * background, so this one lasts only until that view is bound again.
     */
    private void reflushView() {
        View listitem = flingContainer.getSelectedView();
        if (listitem != null) {
            mCardName = (TextView) listitem.findViewById(R.id.card_name);
            rootLayout = listitem.findViewById(R.id.rootLayout);

            if (dataList.size() > 0) {
                mCardName.setText(dataList.get(0).title + "\n" + dataList.get(0).remark);
                if (adapter.getSelectItem()) {
                    rootLayout.setBackgroundResource((R.mipmap.bg_question_left));
                } else {
                    rootLayout.setBackgroundResource((R.mipmap.bg_question_right));
                }
            }
        }
    }

    /**
     * Holds the single text label of a wheel row.
     */
    static class SubjectViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public SubjectViewHolder(@NonNull View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.text);
        }
    }

    /**
     * Presents a finite subject list as an endless wheel by reporting a huge item count and
     * mapping every position back onto the list with modulo.
     */
    static class SubjectWheelAdapter extends WheelView.WheelAdapter<SubjectViewHolder> {
        private List<Subject> list = new ArrayList<Subject>();
        private int selected;

        public SubjectWheelAdapter(List<Subject> list) {
            // Keeps the caller's list itself, so the field's initial empty list is replaced and
            // later additions by the caller show up here.
            this.list = list;
        }

        @Override
        public SubjectViewHolder onCreateViewHolder(LayoutInflater inflater, int viewType) {
            return new SubjectViewHolder(inflater.inflate(R.layout.list_cell_pick_subject, null));
        }


        @Override
        public void onBindViewHolder(SubjectViewHolder holder, int position) {
            if (list.size() > 0) {
                // Position wraps onto the list, for example position 1000 with three subjects
                // shows index 1; the size check avoids a division by zero before data arrives.
                holder.text.setText(list.get(position % list.size()).getTitle());
            }
        }

        @Override
        public int getItemCount() {
            // Just below Integer.MAX_VALUE, so scrolling in practice never reaches an end.
            return 2147483637;
        }

        public Subject getItem(int position) {
            // Unlike getSelected there is no empty check, so an empty list makes the modulo throw
            // ArithmeticException.
            return list.get(position % list.size());
        }

        public void setSelected(int selected) {
            this.selected = selected;
        }

        public int getDataSize() {
            return list.size();
        }

        public Subject getSelected() {
            if (list != null && list.size() > 0) {
                // Wraps the stored wheel position the same way binding does.
                return list.get(selected % list.size());
            } else {
                return null;
            }
        }
    }
}
