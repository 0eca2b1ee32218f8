/*
 * An Android screen where the user fills three groups of three image slots and picks one video
 * under a minute long, then submits them all. Each group keeps two parallel lists: path strings
 * padded with "" placeholders to feed its grid adapter, and the picked ImageBean objects used for
 * upload. posGridView records which grid opened the picker so onActivityResult can refill the
 * right group. On submit, upVideoPic uploads the nine images one at a time, upVideo then uploads
 * the video, and commitPicVideo sends all collected ids in one request before upFinish opens the
 * result screen.
 */
package com.valtenix.activity.chose_image;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zeng.ShadeImageView;
import com.valtenix.R;
import com.valtenix.activity.auth_result.ActivityGirlAuthResultNew;
import com.valtenix.activity.base.sub.ActivitySubBase;
import com.valtenix.activity.localimage.ImageBean;
import com.valtenix.activity.localimage.ImagePicker;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.listener.ItemListener;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.reg_pic_video.PackUpPicVideoDown;
import com.valtenix.util_pack.pack_http.reg_pic_video.PackUpPicVideoUp;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageDown;
import com.valtenix.util_pack.pack_http.up_image.PackUpImageUp;
import com.valtenix.util_pack.pack_http.up_video.PackUpVideoDown;
import com.valtenix.util_pack.pack_http.up_video.PackUpVideoUp;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every network reply arrives in a listener callback, and each callback starts the next step, so
 * the upload order is image 0 through 8, then video, then the combined commit.
 */
public class ActivityChoseImage extends ActivitySubBase {

    private TxtHanSerifRegular info_selected_01;
    private TxtHanSerifRegular info_selected_02;
    private TxtHanSerifRegular info_selected_03;
    private View setUserInfoLayout;
    private GridView graidImageView01;
    private TextView title_select_01;
    private GridView graidImageView02;
    private TextView title_select_02;
    private GridView graidImageView03;
    private TextView title_select_03;
    private Button next_select_img;
    private ShadeImageView imageViewVideo;

    /**
     * Each adapter is built over its listSelectImg list, so that list is changed in place and
     * followed by notifyDataSetChanged rather than being replaced.
     */
    private AdapterSelectImage adapterSelectImage01, adapterSelectImage02, adapterSelectImage03;
    /**
     * The source lists hold the picked ImageBean objects in pick order; upVideoPic reads width,
     * height and file paths from them, not from the path lists.
     */
    private ArrayList<ImageBean> listSelectImgSource01 = new ArrayList<>();
    private ArrayList<ImageBean> listSelectImgSource02 = new ArrayList<>();
    private ArrayList<ImageBean> listSelectImgSource03 = new ArrayList<>();
    /**
     * Path lists hold one entry per visible slot, with "" marking an empty slot; they are kept at
     * three entries after each pick.
     */
    private ArrayList<String> listSelectImg01 = new ArrayList();
    private ArrayList<String> listSelectImg02 = new ArrayList();
    private ArrayList<String> listSelectImg03 = new ArrayList();

    /**
     * Stays null until onActivityResult accepts a video shorter than 60,000 ms; the next button
     * will not start uploading while it is null.
     */
    private ImageBean pickedVideo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_image);
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        info_selected_01 = (TxtHanSerifRegular) findViewById(R.id.info_selected_01);
        info_selected_02 = (TxtHanSerifRegular) findViewById(R.id.info_selected_02);
        info_selected_03 = (TxtHanSerifRegular) findViewById(R.id.info_selected_03);
        setUserInfoLayout = findViewById(R.id.setUserInfoImage);
        graidImageView01 = (GridView) findViewById(R.id.graidImageView01);
        title_select_01 = findViewById(R.id.title_select_01);
        graidImageView02 = (GridView) findViewById(R.id.graidImageView02);
        title_select_02 = findViewById(R.id.title_select_02);
        graidImageView03 = (GridView) findViewById(R.id.graidImageView03);
        title_select_03 = findViewById(R.id.title_select_03);
        next_select_img = (Button) findViewById(R.id.next_select_img);
        imageViewVideo = findViewById(R.id.imageViewVideo);
        ToolTextView.getInstance().setTextHanserBold(next_select_img);
    }

    /***
     * 初始化数据
     */
    private void initData() {
        // Index 0 falls into the final branch of setText, so all three counters start at "0/3".
        setText(0, 0);
        // The null check on the first adapter keeps the three grids and their lists from being
        // rebuilt if initData runs again.
        if (adapterSelectImage01 == null) {
            set02TextFirstRed();
            listSelectImg01.clear();
            // Three "" entries give the grid three empty slots before anything is picked.
            listSelectImg01.add("");
            listSelectImg01.add("");
            listSelectImg01.add("");
            adapterSelectImage01 = new AdapterSelectImage(listSelectImg01, listenerAdt1);
            graidImageView01.setAdapter(adapterSelectImage01);

            listSelectImg02.clear();
            listSelectImg02.add("");
            listSelectImg02.add("");
            listSelectImg02.add("");
            adapterSelectImage02 = new AdapterSelectImage(listSelectImg02, listenerAdt2);
            graidImageView02.setAdapter(adapterSelectImage02);

            listSelectImg03.clear();
            listSelectImg03.add("");
            listSelectImg03.add("");
            listSelectImg03.add("");
            adapterSelectImage03 = new AdapterSelectImage(listSelectImg03, listenerAdt3);
            graidImageView03.setAdapter(adapterSelectImage03);
        }
    }

    /**
     * Rebuilds each title's text as a SpannableStringBuilder from its current string and sets it
     * back, leaving the characters unchanged.
     */
    private void set02TextFirstRed() {
        SpannableStringBuilder builder = new SpannableStringBuilder(title_select_01.getText().toString());
        title_select_01.setText(builder);

        builder = new SpannableStringBuilder(title_select_02.getText().toString());
        title_select_02.setText(builder);

        builder = new SpannableStringBuilder(title_select_03.getText().toString());
        title_select_03.setText(builder);
    }

    private void commitPicVideo() {
        // Sends the request whose image and video ids were filled in by setValueImage and
        // setValueVideo during the earlier uploads; it only runs from the video upload callback.
        packUpPicVideoUp.start(new PackUpPicVideoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pack) {
                PackUpPicVideoDown packUpPicVideoDown = (PackUpPicVideoDown) pack;
                if (packUpPicVideoDown.reqSucc) {
                    upFinish();
                } else {
                    show3SecondDimiss(packUpPicVideoDown.errStr);
                }
            }
        });
    }

    /**
     * Collects ids across the whole upload chain, so one instance lives as a field rather than
     * being created per request.
     */
    private PackUpPicVideoUp packUpPicVideoUp = new PackUpPicVideoUp();

    /**
     * Position in the nine-image upload chain: 0 to 2 map to group 1, 3 to 5 to group 2 and 6 to 8
     * to group 3.
     */
    private int upPos = 0;

    /**
     * Uploads the single image at upPos and, on success, calls itself again from the callback with
     * upPos advanced, so only one image request is in flight at a time.
     */
    private void upVideoPic() {
        showProgressDialog(getString(R.string.up_loading));
        ImageBean bean = null;
        // Subtracting the group's starting offset gives the index within its list; for example
        // upPos 4 reads listSelectImgSource02.get(1).
        if (upPos < 3) {
            bean = listSelectImgSource01.get(upPos);
        } else if (upPos < 6) {
            bean = listSelectImgSource02.get(upPos - 3);
        } else if (upPos < 9) {
            bean = listSelectImgSource03.get(upPos - 6);
        }
        if (bean != null) {
            PackUpImageUp upImageUp = new PackUpImageUp();
            // Prefers the compressed file when the picker produced one, the same choice
            // onActivityResult makes when it stores the display path.
            if (bean.isHasCompressed()) {
                upImageUp.file = new File(bean.getCompressPath());
            } else {
                upImageUp.file = new File(bean.getPath());
            }
            upImageUp.height = bean.getHeight();
            upImageUp.width = bean.getWidth();
            upImageUp.start(new PackUpImageDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown pack) {
                    // The progress dialog is dismissed on every reply and shown again at the top
                    // of the next upVideoPic call.
                    hitDialog();
                    PackUpImageDown packUpImageDown = (PackUpImageDown) pack;
                    // The group key passed to setValueImage is chosen from upPos before it is
                    // incremented, so image 5 is filed under "2" and image 6 under "3".
                    if (pack.reqSucc) {
                        if (upPos < 3) {
                            packUpPicVideoUp.setValueImage("1", packUpImageDown.id);
                        } else if (upPos < 6) {
                            packUpPicVideoUp.setValueImage("2", packUpImageDown.id);
                        } else if (upPos < 9) {
                            packUpPicVideoUp.setValueImage("3", packUpImageDown.id);
                        }
                        upPos++;
                        // Once all nine images have reported success (upPos reaches 9), control
                        // moves on to the video; a failed reply leaves upPos where it was and
                        // stops the chain.
                        if (upPos >= 9) {
                            upVideo();
                        } else {
                            upVideoPic();
                        }
                    } else {
                        show3SecondDimiss("提交失败" + upPos + packUpImageDown.reqSucc);
                    }
                }
            });
        }
    }

    /**
     * Runs only after the nine images are uploaded. pickedVideo is non-null here because the next
     * button returns early when no video is set.
     */
    private void upVideo() {
        showProgressDialog("正在提交视频...");
        PackUpVideoUp videoUp = new PackUpVideoUp();
        if (pickedVideo.isHasCompressed()) {
            videoUp.file = new File(pickedVideo.getCompressPath());
        } else {
            videoUp.file = new File(pickedVideo.getPath());
        }
        // Converts the picker's millisecond duration to whole seconds by integer division, so
        // 45,500 ms becomes 45.
        videoUp.duration = (int) pickedVideo.getDuration() / 1000;
        videoUp.height = pickedVideo.getHeight();
        videoUp.width = pickedVideo.getWidth();
        // The cover is read from the thumbnail path the video picker was asked to produce with
        // pickVideoThumbnail(true).
        videoUp.cover = new File(pickedVideo.getVideoThumbnail());
        videoUp.start(new PackUpVideoDown(), new HttpRunable.HttpListener() {
            @Override
            public void result(PackHttpDown pack) {
                PackUpVideoDown packUpVideoDown = (PackUpVideoDown) pack;
                if (packUpVideoDown.reqSucc) {
                    // The video id is stored under key "4", next to the image keys "1" to "3",
                    // before the combined request is sent.
                    packUpPicVideoUp.setValueVideo("4", packUpVideoDown.id);
                    commitPicVideo();
                } else {
                    show3SecondDimiss("视频提交失败" + packUpVideoDown.reqSucc);
                }
            }
        });
    }


    /**
     * Finishing after starting the result screen removes this screen from the back stack, so Back
     * does not return to it.
     */
    private void upFinish() {
        startActivity(new Intent(this, ActivityGirlAuthResultNew.class));
        finish();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        imageViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video picker shows videos only; its reply comes back to onActivityResult
                // under toSelectVideo.
                ImagePicker.create()
                        .showVideo(true)
                        .autoCompress(true)
                        .showImage(false)
                        .pickVideoThumbnail(true)
                        .start(ActivityChoseImage.this, toSelectVideo);
            }
        });

        next_select_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These counts come from the ImageBean lists, which grow only through picker
                // results, while the path lists below always hold three entries per group.
                int num01 = listSelectImgSource01.size();
                int num02 = listSelectImgSource02.size();
                int num03 = listSelectImgSource03.size();
                int num = num01 + num02 + num03;
                // The merged path list is scanned for "" entries because a slot cleared through an
                // adapter listener becomes "" in the path list but keeps its ImageBean in the
                // source list, so the count check alone would still pass.
                List<String> list = new ArrayList<String>();
                list.addAll(listSelectImg01);
                list.addAll(listSelectImg02);
                list.addAll(listSelectImg03);

                // With at most three images per group from maxCount(3), a total below 9 means at
                // least one group is short.
                if (num < 9) {
                    show3SecondDimiss("请完成图片的选择");
                } else {
                    boolean complete = true;
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.isEmpty(list.get(i))) {
                            complete = false;
                            break;
                        }
                    }
                    if (!complete) {
                        show3SecondDimiss("请完成图片的选择");
                        return;
                    }

                    // This check is what makes pickedVideo non-null by the time upVideo
                    // dereferences it.
                    if (pickedVideo == null) {
                        show3SecondDimiss("请选择视频的选择");
                        return;
                    }
                    // Resetting upPos lets a second press restart from the first image after an
                    // earlier attempt stopped partway.
                    upPos = 0;
                    upVideoPic();
                }
            }
        });
        graidImageView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // posGridView has to be set before selectImage, because both selectImage and
                // onActivityResult read it to choose the group.
                posGridView = 1;
                gridItem = position;
                selectImage();
            }
        });
        graidImageView02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                posGridView = 2;
                gridItem = position;
                selectImage();
            }
        });
        graidImageView03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                posGridView = 3;
                gridItem = position;
                selectImage();
            }
        });
    }

    private int gridItem;
    /**
     * Remains 0 until the first grid tap; onActivityResult matches only 1, 2 or 3, so an image
     * result with any other value changes nothing.
     */
    private int posGridView;

    /**
     * Counts non-empty paths, for example ["a", "", "c"] gives 2, which is the number shown after
     * a slot is cleared.
     */
    private int countPicked(ArrayList<String> list) {
        int n = 0;
        for (String s : list) {
            if (!TextUtils.isEmpty(s)) {
                n++;
            }
        }
        return n;
    }

    /***
     * 选择图片
     */
    private int toSelectImg = 1235;
    /**
     * Request code matched in onActivityResult to route a picker reply to the video branch,
     * distinct from toSelectImg.
     */
    private int toSelectVideo = 1111;

    /**
     * Opens the image picker for the group in posGridView, passing that group's current path list,
     * placeholders included, as the already-picked entries.
     */
    private void selectImage() {
        ArrayList<String> pickd = null;
        switch (posGridView) {
            case 1:
                pickd = listSelectImg01;
                break;
            case 2:
                pickd = listSelectImg02;
                break;
            case 3:
                pickd = listSelectImg03;
                break;
        }
        ImagePicker.create()
                .maxCount(3)
                .showImage(true)
                .showVideo(false)
                .autoCompress(true)
                .picked(pickd)
                .start(this, toSelectImg);
    }

    private ItemListener listenerAdt1 = new ItemListener() {
        @Override
        public void itemClick(int row, int position) {
            // Removing and reinserting "" at the same index keeps the list at three entries so the
            // grid keeps its empty slot in place.
            listSelectImg01.remove(position);
            listSelectImg01.add(position, "");
            adapterSelectImage01.notifyDataSetChanged();
            setText(1, countPicked(listSelectImg01));
        }
    };


    private ItemListener listenerAdt2 = new ItemListener() {
        @Override
        public void itemClick(int row, int position) {
            listSelectImg02.remove(position);
            listSelectImg02.add(position, "");
            adapterSelectImage02.notifyDataSetChanged();
            setText(2, countPicked(listSelectImg02));
        }
    };

    private ItemListener listenerAdt3 = new ItemListener() {
        @Override
        public void itemClick(int row, int position) {
            listSelectImg03.remove(position);
            listSelectImg03.add(position, "");
            adapterSelectImage03.notifyDataSetChanged();
            setText(3, countPicked(listSelectImg03));
        }
    };

    /**
     * Index 1 to 3 updates that group's counter; any other index writes the same count to all
     * three.
     */
    public void setText(int index, int num) {
        if (index == 1) {
            info_selected_01.setText(num + "/3");
        } else if (index == 2) {
            info_selected_02.setText(num + "/3");
        } else if (index == 3) {
            info_selected_03.setText(num + "/3");
        } else {
            info_selected_01.setText(num + "/3");
            info_selected_02.setText(num + "/3");
            info_selected_03.setText(num + "/3");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancelled picker, are ignored and leave the
        // current picks untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == toSelectImg) {
                if (posGridView == 1 && data != null) {
                    // A new pick replaces the whole group: both the path list and the bean list
                    // are cleared before the returned images are added.
                    listSelectImg01.clear();
                    listSelectImgSource01.clear();
                    ArrayList<ImageBean> images = data.getParcelableArrayListExtra("key_images");
                    if (images != null && images.size() > 0) {
                        for (ImageBean bean : images) {
                            if (bean.isHasCompressed()) {
                                listSelectImg01.add(bean.getCompressPath());
                                listSelectImgSource01.add(bean);
                            } else {
                                listSelectImg01.add(bean.getPath());
                                listSelectImgSource01.add(bean);
                            }
                        }
                    }
                    // The counter is set from the real pick count before padding, so picking two
                    // images shows "2/3".
                    setText(1, listSelectImg01.size());
                    // Pads back up to three slots; two picks give s = 1 and one "" is appended,
                    // while three or more give s <= 0 and the loop adds nothing.
                    int s = 3 - listSelectImg01.size();
                    for (int i = 0; i < s; i++) {
                        listSelectImg01.add("");
                    }
                    adapterSelectImage01.notifyDataSetChanged();
                } else if (posGridView == 2 && data != null) {
                    listSelectImg02.clear();
                    listSelectImgSource02.clear();
                    ArrayList<ImageBean> images = data.getParcelableArrayListExtra("key_images");
                    if (images != null && images.size() > 0) {
                        for (ImageBean bean : images) {
                            if (bean.isHasCompressed()) {
                                listSelectImg02.add(bean.getCompressPath());
                                listSelectImgSource02.add(bean);
                            } else {
                                listSelectImg02.add(bean.getPath());
                                listSelectImgSource02.add(bean);
                            }
                        }
                    }
                    setText(2, listSelectImg02.size());
                    int s = 3 - listSelectImg02.size();
                    for (int i = 0; i < s; i++) {
                        listSelectImg02.add("");
                    }
                    adapterSelectImage02.notifyDataSetChanged();
                } else if (posGridView == 3 && data != null) {
                    listSelectImg03.clear();
                    listSelectImgSource03.clear();
                    ArrayList<ImageBean> images = data.getParcelableArrayListExtra("key_images");
                    if (images != null && images.size() > 0) {
                        for (ImageBean bean : images) {
                            if (bean.isHasCompressed()) {
                                listSelectImg03.add(bean.getCompressPath());
                                listSelectImgSource03.add(bean);
                            } else {
                                listSelectImg03.add(bean.getPath());
                                listSelectImgSource03.add(bean);
                            }
                        }
                    }
                    setText(3, listSelectImg03.size());
                    int s = 3 - listSelectImg03.size();
                    for (int i = 0; i < s; i++) {
                        listSelectImg03.add("");
                    }
                    adapterSelectImage03.notifyDataSetChanged();
                }
            } else if (requestCode == toSelectVideo) {
                if (data != null) {
                    // The video picker returns its selection under the same "key_images" extra as
                    // the image picker.
                    ArrayList<ImageBean> videos = data.getParcelableArrayListExtra("key_images");
                    if (videos != null && videos.size() > 0) {
                        // only the first picked video is used
                        for (ImageBean bean : videos) {
                            // 60 * 1000 treats the duration as milliseconds; a rejected video
                            // leaves any earlier pickedVideo and its thumbnail in place.
                            if (bean.getDuration() < 60 * 1000) {
                                pickedVideo = bean;
                                ImageDisplay.display(imageViewVideo, pickedVideo.getVideoThumbnail());
                            } else {
                                show3SecondDimiss("请选择小于1分钟的视频");
                            }
                            break;
                        }
                    }
                }
            }
        }
    }
}
