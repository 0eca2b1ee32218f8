/*
 * Shows the people the server returns for the phone's contact numbers, grouped under letter header
 * rows, and lets the user send a friend request from a row. Once READ_CONTACTS is granted, reqData
 * sends every local number upstream, and changeUserList rebuilds dataUser, the list the adapter
 * shares, as headers each followed by that letter's users. A friend request may come back with a
 * question; commitVideo then shows it in a dialog and opens a video picker. onActivityResult
 * uploads the picked clip with a cover frame and submits it against the stored addFightId. The
 * side bar scrolls the list to the header of the touched letter.
 */
package com.valtenix.activity.mail_list;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.apply_friend.PackApplyFriendDown;
import com.valtenix.util_pack.pack_http.apply_friend.PackApplyFriendUp;
import com.valtenix.util_pack.pack_http.challenge.SubmitChanllegeUp;
import com.valtenix.util_pack.pack_http.httpbase.EmptyHttpDown;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.mail_list.PackMailListDown;
import com.valtenix.util_pack.pack_http.mail_list.PackMailListUp;
import com.valtenix.util_pack.pack_http.up_video.PackUpVideoDown;
import com.valtenix.util_pack.pack_http.up_video.PackUpVideoUp;
import com.valtenix.util_pack.system.ChineseInital;
import com.valtenix.util_pack.system.FilePathValue;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.PhoneDto;
import com.valtenix.util_pack.system.PhoneUtil;
import com.valtenix.util_pack.view.HintSideBar;
import com.valtenix.util_pack.view.SideBar;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityMailList extends ActivitySubSliFinishBase {
    private PhoneUtil phoneUtil;
    /**
     * Kept as a field because the listener in reqData reads dataUserList from here; the listener's
     * own packDown parameter shadows this name.
     */
    PackMailListDown packDown;
    /**
     * The same instance is handed to the adapter in initView, so it is only ever cleared and
     * refilled in place, never reassigned, or the adapter would keep showing the old list.
     */
    private List<WDUserInfo> dataUser = new ArrayList<>();
    /**
     * Buckets keyed "A" to "Z" plus "#", all created in initView; changeUserList assumes every one
     * of the 27 keys is present.
     */
    private Map<String, List<WDUserInfo>> hashMap = new HashMap<>();
    private HintSideBar hintSideBar;
    private RecyclerView recyclerView;
    private AdapterMailList adapterMailList;
    /**
     * Holds the fight id from the friend-request response until the video upload finishes and it
     * is sent with SubmitChanllegeUp.
     */
    private String addFightId;

    private TxtHanSerifBold commit_btn;
    public TextView userTitle;
    public TextView userQuestion;
    /**
     * Request code passed to the picker and matched in onActivityResult.
     */
    private final int AddFriendRequest = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_list);
        setTitleText("通讯录好友");
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        hintSideBar = (HintSideBar) findViewById(R.id.hintSideBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapterMailList = new AdapterMailList(this, dataUser);
        recyclerView.setAdapter(adapterMailList);
        // one bucket per letter A-Z, plus "#" for everything else
        for (int i = 0; i < 26; i++) {
            hashMap.put(String.valueOf(((char) (i + 'A'))), new ArrayList<WDUserInfo>());
        }
        hashMap.put("#", new ArrayList<WDUserInfo>());
    }

    private void initData() {
        // If checkCONTACTS reports false, loading waits for onRequestPermissionsResult, which
        // calls reqData once contacts access is granted.
        if (!checkCONTACTS()) {
            return;
        }
        reqData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Tests the current permission state rather than requestCode or grantResults, so any
        // permission result that arrives while READ_CONTACTS is granted reloads the list.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            reqData();
        }
    }

    private void changeUserList(List<WDUserInfo> users) {
        // Both the output list and every bucket are emptied first, so a second load replaces rows
        // instead of duplicating them.
        dataUser.clear();
        for (List<WDUserInfo> bucket : hashMap.values()) {
            bucket.clear();
        }
        for (int i = 0; i < users.size(); i++) {
            String nickName = users.get(i).nickname;
            // the upper-case initial, "A" to "Z" or "#"
            String firstS = ChineseInital.getFirstLetter(nickName.substring(0));
            // A returned initial with no bucket gives null here and the user is filed under "#"
            // instead.
            List<WDUserInfo> searchUsers = hashMap.get(firstS);
            if (searchUsers != null) {
                searchUsers.add(users.get(i));
            } else {
                hashMap.get("#").add(users.get(i));
            }
        }
        // Headers are emitted in fixed A to Z order with "#" last, each a synthetic WDUserInfo
        // flagged isTitle whose nickname is the letter; users keep their input order inside a
        // bucket. For input Amy, Bob, Ann the list becomes A header, Amy, Ann, B header, Bob, five
        // rows in all.
        for (int i = 0; i < 26; i++) {
            char key = (char) (i + 'A');
            List<WDUserInfo> searchUsers = hashMap.get(key + "");
            if (searchUsers.size() > 0) {
                WDUserInfo information = new WDUserInfo();
                information.nickname = key + "";
                information.isTitle = true;
                dataUser.add(information);
                dataUser.addAll(searchUsers);
            }
        }
        List<WDUserInfo> searchUsers = hashMap.get("#");
        if (searchUsers.size() > 0) {
            WDUserInfo information = new WDUserInfo();
            information.nickname = "#";
            information.isTitle = true;
            dataUser.add(information);
            dataUser.addAll(searchUsers);
        }
        // A full refresh is used because every row position may have moved.
        adapterMailList.notifyDataSetChanged();
    }

    private void initEvent() {
        hintSideBar.setOnChooseLetterChangedListener(new SideBar.OnChooseLetterChangedListener() {
            @Override
            public void onChooseLetter(String s) {
                // The letter's header row goes to the top; a letter with no rows leaves the list
                // where it is.
                for (int i = 0; i < dataUser.size(); i++) {
                    // Only header rows can match, so a user whose nickname is a single letter is
                    // never taken for a header. The cast relies on the LinearLayoutManager set in
                    // initView.
                    if (dataUser.get(i).isTitle && dataUser.get(i).nickname.equals(s)) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }

            @Override
            public void onNoChooseLetter() {

            }
        });
    }

    /**
     * Reads the phone's contacts, adds each number to the request through setValue, and also hands
     * the full local list to the response object before sending. The list is replaced only on
     * success; on failure the rows already shown stay as they are.
     */
    public void reqData() {
        PackMailListUp packUp = new PackMailListUp();
        phoneUtil = new PhoneUtil(this);
        List<PhoneDto> list = phoneUtil.getPhone();
        for (PhoneDto phone : list) {
            packUp.setValue(phone.getTelPhone());
        }
        packDown = new PackMailListDown();
        packDown.setLocationList(list);
        packUp.start(packDown, new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packDown) {
                dimissProgress();
                if (packDown.reqSucc == true) {
                    changeUserList(ActivityMailList.this.packDown.dataUserList);
                }
            }
        });
    }

    /**
     * Called from a row's add button with that user's id. A successful response carrying a
     * non-empty question means the request needs a video answer, handled by commitVideo; without a
     * question a sent message is shown, and on failure the server's errStr is shown.
     */
    public void addFriendRequest(String frend_id) {
        showProgressDialog();
        PackApplyFriendUp packUp = new PackApplyFriendUp();
        packUp.friend_id = frend_id;
        packUp.start(new PackApplyFriendDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown packDown) {
                dimissProgress();
                PackApplyFriendDown down = (PackApplyFriendDown) packDown;
                if (packDown.reqSucc == true) {
                    if (!TextUtils.isEmpty(down.question)) {
                        commitVideo(down.fight_id, down.question);
                    } else {
                        show3SecondDimiss(getString(R.string.apply_user_send));
                    }
                } else {
                    show3SecondDimiss(packDown.errStr);
                }
            }
        });


    }

    /**
     * Stores fight_id for onActivityResult, then shows the question in a dialog whose button
     * closes it and opens a video-only picker that returns to AddFriendRequest.
     */
    public void commitVideo(String fight_id, String question) {
        addFightId = fight_id;
        View view = LayoutInflater.from(this).inflate(R.layout.item_invitation_commit, null);
        commit_btn = view.findViewById(R.id.commit_btn);
        userTitle = view.findViewById(R.id.userTitle);
        userQuestion = view.findViewById(R.id.userQuestion);
        userTitle.setText(getString(R.string.addfriendtitle));
        userQuestion.setText(question);
        setDialogView(view);
        showDialog();
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitDialog();
                ImagePicker.create().showVideo(true).showImage(false).pickVideoThumbnail(true).start(ActivityMailList.this, AddFriendRequest);
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and returns that carry no data, are ignored.
        if (requestCode == AddFriendRequest && data != null) {
            ArrayList<ImageBean> images = data.getParcelableArrayListExtra("key_images");
            if (images == null || images.size() <= 0) {
                return;
            }
            // only the first picked video is used
            for (ImageBean image : images) {
                // 60000 ms is one minute; a longer clip shows a message and stops, because of the
                // break below.
                if (image.getDuration() < 60000) {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    media.setDataSource(image.getPath());// videoPath 本地视频的路径
                    // The first frame becomes the cover image; null means no frame could be read,
                    // and nothing is uploaded.
                    Bitmap bitmap = media.getFrameAtTime(0);
                    try {
                        media.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap == null) {
                        show3SecondDimiss(getString(R.string.commit_video_fail));
                        return;
                    }
                    // A fixed file name, so each upload overwrites the previous cover.
                    String imagePath = FilePathValue.getInstance().getImgPath() + "image_ddfriend.png";
                    File file = new File(imagePath);
                    try {
                        // A failure here only shows a toast; if the file still cannot be opened,
                        // the stream below fails and returns.
                        file.createNewFile();
                    } catch (IOException e) {
                        showToast("在保存图片时出错：" + e.toString());
                    }
                    FileOutputStream fOut = null;
                    try {
                        fOut = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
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
                    // The progress dialog stays up across both chained requests; each ending
                    // branch below dismisses it.
                    showProgressDialog();
                    PackUpVideoUp packUp = new PackUpVideoUp();
                    packUp.cover = file;
                    packUp.isFile();
                    packUp.file = new File(image.getPath());
                    packUp.width = image.getWidth();
                    packUp.height = image.getHeight();
                    // The cast to int cannot overflow, because duration was checked to be under
                    // 60000 ms.
                    packUp.duration = (int) image.getDuration();
                    packUp.start(new PackUpVideoDown(), new HttpRunable.HttpListener() {
                        @Override
                        public void result(PackHttpDown packDown) {
                            PackUpVideoDown down = (PackUpVideoDown) packDown;
                            if (down.reqSucc) {
                                // The id returned by the upload is paired with the stored fight id
                                // in a second request; only its success counts as the request
                                // being sent.
                                SubmitChanllegeUp submitChanllegeUp = new SubmitChanllegeUp(addFightId, down.id);
                                submitChanllegeUp.start(new EmptyHttpDown(), new HttpRunable.HttpListener() {
                                    @Override
                                    public void result(PackHttpDown packDown) {
                                        dimissProgress();
                                        if (packDown.reqSucc) {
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
                    // Logged as soon as the upload starts, not when it completes.
                    LogUtil.i("znh_act_chat", "url=" + image.getPath());
                } else {
                    show3SecondDimiss("请选择小于1分钟的视频");
                }
                // Only the first picked item is handled, whether it was accepted or rejected.
                break;
            }
        }
    }
}
