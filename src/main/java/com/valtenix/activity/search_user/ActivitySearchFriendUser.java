/*
 * Lets the user search other users by keyword, page through the results and open a profile, and
 * carries out a friend request that may require a video reply. Typing, the search button and
 * pull-to-refresh all set packSearchUserUp back to page 1 and call searchUSer. searchUSer tracks
 * paging through packSearchUserUp.page and hasMore and rebuilds dataUser, the list the adapter
 * shows. addFriendRequest sends the request; if the server answers with a question, commitVideo
 * stores fight_id and opens a dialog whose button starts the video picker. onActivityResult then
 * saves a cover frame, uploads the video and submits it against that stored fight id.
 */
package com.valtenix.activity.search_user;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.activity.user_info.ActivityUserProfile;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.apply_friend.PackApplyFriendDown;
import com.valtenix.util_pack.pack_http.apply_friend.PackApplyFriendUp;
import com.valtenix.util_pack.pack_http.challenge.SubmitChanllegeUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.search_use.PackSearchUserDown;
import com.valtenix.util_pack.pack_http.search_use.PackSearchUserUp;
import com.valtenix.util_pack.pack_http.up_video.PackUpVideoDown;
import com.valtenix.util_pack.pack_http.up_video.PackUpVideoUp;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友
 */

public class ActivitySearchFriendUser extends ActivitySubSliFinishBase{

    private ImageView search_button;
    private EditText searchKeyInput;
    private SwipeRefreshLayout refresh_view;
    private RecyclerView userSearchList;


    private LinearLayoutManager linearLayoutManager;
    private AdapterSearchUser adapterSearchUser;

    /**
     * The adapter holds this same list instance, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<WDUserInfo> dataUser=new ArrayList<>();
    private TextView cancelSearch;
    private TextView search_empty;

    /**
     * Type 3 loads the next page. Any other type opens the profile of the user at index position in
     * dataUser.
     */
    private ItemListener itemLister=new ItemListener() {
        @Override
        public void itemClick(int type, int position) {

            if(type== 3){
                searchUSer();
            }else{
                if (!TextUtils.isEmpty(dataUser.get(position).user_id))
                    ActivityUserProfile.goUserProfile(ActivitySearchFriendUser.this, dataUser.get(position).user_id);
            }

        }
    };
    /**
     * Cleared when a page returns fewer rows than the request limit; each new search or refresh
     * sets it back to true before calling searchUSer.
     */
    private boolean hasMore=true;
    private TxtHanSerifBold commit_btn;

    public TextView userTitle;
    public TextView userQuestion;

    /**
     * Set by commitVideo and read by the submit request in onActivityResult, tying the picked
     * video to the challenge the server returned.
     */
    private String addFightId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_user);

        setTitleText(getString(R.string.applyfriend));

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        search_empty= (TextView) findViewById(R.id.search_empty);
        cancelSearch = (TextView) findViewById(R.id.cancelSearch);
        search_button = (ImageView) findViewById(R.id.search_button);
        searchKeyInput = (EditText) findViewById(R.id.searchKeyInput);
        ToolTextView.getInstance().setBtnHnaserRegular(searchKeyInput);
        ToolTextView.getInstance().setEdtExitEnter(searchKeyInput);
        refresh_view= (SwipeRefreshLayout) findViewById(R.id.refresh_view);
        userSearchList= (RecyclerView) findViewById(R.id.userSearchList);
        linearLayoutManager=new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        userSearchList.setLayoutManager(linearLayoutManager);
        adapterSearchUser=new AdapterSearchUser(this,dataUser,itemLister);
        userSearchList.setAdapter(adapterSearchUser);

        // Starting with an empty list makes the empty-result label visible before any search.
        reflushDataList(new ArrayList<WDUserInfo>());

    }

    /**
     * Replaces the shown rows with data and stops the refresh spinner; the empty label appears
     * whenever the result is empty, including for a null list.
     */
    private void reflushDataList(List<WDUserInfo> data){
        refresh_view.setRefreshing(false);
        // Because the list is cleared first, searchUSer puts the old rows in front of a later page
        // instead of appending after this call.
        dataUser.clear();
        if(data!=null){
            dataUser.addAll(data);
        }

        if(dataUser.size()>0){
            search_empty.setVisibility(View.GONE);
        }else{
            search_empty.setVisibility(View.VISIBLE);
        }


        adapterSearchUser.notifyDataSetChanged();
    }

    private void initData() {


    }

    private void initEvent() {
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKeyInput.setText("");
            }
        });

        searchKeyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text empties the list but hides the empty label, whereas
                // reflushDataList with no rows would show it.
                if(TextUtils.isEmpty(s.toString())){
                    dataUser.clear();
                    adapterSearchUser.notifyDataSetChanged();
                    search_empty.setVisibility(View.GONE);
                }else{
                    // Each keystroke starts a fresh page-1 search with the full, untrimmed text,
                    // unlike the search button, which trims.
                    packSearchUserUp.keyword=s.toString();
                    packSearchUserUp.page=1;
                    hasMore=true;
                    searchUSer();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current keyword and reloads from its first page.
                hasMore=true;
                packSearchUserUp.page=1;
                searchUSer();
            }
        });

        search_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasMore is reset even when the trimmed key is empty, though no search is sent in
                // that case.
                String key=searchKeyInput.getText().toString().trim();
                hasMore=true;
                if(!TextUtils.isEmpty(key)){
                    refresh_view.setRefreshing(true);
                    packSearchUserUp.keyword=key;
                    packSearchUserUp.page=1;
                    searchUSer();
                }


            }
        });
    }

    /**
     * Keeps keyword, page and limit between calls, so paging state lives here and in hasMore
     * rather than in the request callback.
     */
    private PackSearchUserUp packSearchUserUp=new PackSearchUserUp();
    public void searchUSer() {
        // Once a short page has been seen, further loads only stop the spinner until a new search
        // or refresh resets hasMore.
        if(!hasMore){
            refresh_view.setRefreshing(false);
            return;
        }

        // A page after the first is added below the rows already shown.
        final boolean nextPage=packSearchUserUp.page>1;
        packSearchUserUp.start(new PackSearchUserDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                PackSearchUserDown sDown= (PackSearchUserDown) httpDown;
                if(sDown.reqSucc){
                    // With a limit of 20, for example, a page of 20 rows moves page to 2 for the
                    // next call, while 13 rows ends paging. A failed request leaves page and
                    // hasMore unchanged.
                    if(packSearchUserUp.limit==sDown.dataList.size()){
                        packSearchUserUp.page++;
                    }else{
                        hasMore=false;
                    }
                }
                if(nextPage){
                    // Old rows go to the front, so earlier pages stay on top once reflushDataList
                    // clears and refills dataUser.
                    sDown.dataList.addAll(0,dataUser);
                }
                reflushDataList(sDown.dataList);
            }
        });
    }





    /**
     * Request code that links the picker started in commitVideo to the result handled in
     * onActivityResult.
     */
    private final int AddFriendRequest = 1000;
    /**
     * Sends a friend request for id. A successful answer with a question turns it into a video
     * challenge; one without a question only confirms that the request was sent.
     */
    public void addFriendRequest(String id) {
        showProgressDialog();
        PackApplyFriendUp up = new PackApplyFriendUp();
        up.friend_id = id;
        up.start(new PackApplyFriendDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown httpDown) {
                // The progress dialog closes before branching, because commitVideo shows its own
                // dialog and onActivityResult opens a new progress dialog later.
                dimissProgress();
                PackApplyFriendDown down = (PackApplyFriendDown) httpDown;
                if (httpDown.reqSucc) {
                    if (!TextUtils.isEmpty(down.question)) {
                        commitVideo(down.fight_id,down.question);
                    } else {
                        show3SecondDimiss(getString(R.string.apply_user_send));
                    }
                } else {
                    show3SecondDimiss(httpDown.errStr);
                }
            }
        });

    }


    /**
     * Shows the server's question in a dialog built from item_invitation_commit; its button hides
     * the dialog and opens the picker for videos only, with thumbnail picking on.
     */
    public void commitVideo(String fight_id,String question){
        this.addFightId=fight_id;

        View rootView = LayoutInflater.from(this).inflate(R.layout.item_invitation_commit, null);
        commit_btn = (TxtHanSerifBold) rootView.findViewById(R.id.commit_btn);
        userTitle = (TextView) rootView.findViewById(R.id.userTitle);
        userQuestion = (TextView) rootView.findViewById(R.id.userQuestion);
        userTitle.setText(getString(R.string.addfriendtitle));
        userQuestion.setText(question);
        setDialogView(rootView);
        showDialog();
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                //打开相册选择视频
                ImagePicker.create()
                        .showVideo(true)
                        .showImage(false)
                        .pickVideoThumbnail(true)
                        .start(ActivitySearchFriendUser.this, AddFriendRequest);
            }
        });

    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null Intent is ignored; the picked beans arrive under the key_images extra.
        if(requestCode==AddFriendRequest&&data!=null){
            ArrayList<ImageBean> imageBeens=data.getParcelableArrayListExtra("key_images");
            if(imageBeens!=null&&imageBeens.size()>0){
                //只处理第一个视频
                for(ImageBean imageBean:imageBeens){
                    // Duration is in milliseconds, so a 45000 ms video proceeds, while 60000 ms or
                    // more is refused with a message.
                    if(imageBean.getDuration()<1*60*1000) {
                        // The retriever is released before the frame is checked, and a null frame
                        // ends handling with a failure message.
                        MediaMetadataRetriever media = new MediaMetadataRetriever();
                        media.setDataSource(imageBean.getPath());
                        Bitmap cover = media.getFrameAtTime(0);//提取一帧作为封面
                        try {
                            media.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (cover == null) {
                            show3SecondDimiss(getString(R.string.commit_video_fail));
                            return;
                        }

                        // The cover is always written to the same file name, so each submission
                        // overwrites the previous cover.
                        String path = FilePathValue.getInstance().getImgPath() + "image_ddfriend.png";
                        File file = new File(path);
                        try {
                            // A failed createNewFile only shows a toast; the FileOutputStream
                            // below still tries to write, and its failure is what stops the flow.
                            file.createNewFile();
                        } catch (IOException e) {
                            showToast("在保存图片时出错：" + e.toString());
                        }

                        FileOutputStream fOut = null;
                        try {
                            fOut = new FileOutputStream(file);
                            cover.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            fOut.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            showToast("在保存图片时出错：" + e.toString());
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            showToast("在保存图片时出错：" + e.toString());
                            return;
                        }

                        // The progress dialog stays up across both requests and is dismissed in
                        // each end branch: submit success, submit failure and upload failure.
                        showProgressDialog();
                        PackUpVideoUp up = new PackUpVideoUp();
                        up.cover = file;
                        up.isFile();

                        File videoFile = new File(imageBean.getPath());
                        up.file = videoFile;
                        up.width = imageBean.getWidth();
                        up.height = imageBean.getHeight();
                        up.duration = (int) imageBean.getDuration();
                        // The upload runs first, because only its returned id lets
                        // SubmitChanllegeUp attach the video to addFightId.
                        up.start(new PackUpVideoDown(), new HttpRunable.HttpListener() {
                            @Override
                            public void result(PackHttpDown httpDown) {
                                PackUpVideoDown down = (PackUpVideoDown) httpDown;
                                if (down.reqSucc) {
                                    SubmitChanllegeUp upData = new SubmitChanllegeUp(addFightId, down.id);
                                    upData.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                                        @Override
                                        public void result(PackHttpDown httpDown) {
                                            dimissProgress();
                                            if (httpDown.reqSucc) {
                                                show3SecondDimiss(getString(R.string.apply_user_m_wo));
                                            } else {
                                                show3SecondDimiss(getString(R.string.commit_video_fail));
                                            }
                                        }
                                    });
                                } else {
                                    dimissProgress();
                                    show3SecondDimiss(getString(R.string.commit_video_fail));
                                }
                            }
                        });

                        // This log runs as soon as the upload has been started, not when it
                        // finishes.
                        LogUtil.i("znh_act_chat", "url=" + imageBean.getPath());
                    }else{
                        show3SecondDimiss("请选择小于1分钟的视频");
                    }

                    // The break follows both branches, so only the first picked bean is handled,
                    // whether it is accepted or refused.
                    break;

                }






            }



        }
    }
}
