/*
 * Shows one user's detail page. onCreate sets the layout and calls hitTitleBar, then initView,
 * initData and initEvent in that order; the later two use the views that initView binds. initData
 * fills three small lists and picks the labels from the current user's isMan flag. initEvent wires
 * the back button, opens a location dialog from the location text, and fades the title in as the
 * page scrolls. userName is shared by the title, the detail name and the location label.
 */
package com.valtenix.activity.user_info;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.activity.user_info.detail_adapter.AdatperCircle;
import com.valtenix.activity.user_info.detail_adapter.AdatperParty;
import com.valtenix.activity.user_info.detail_adapter.AdatperWuding;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.view.MyListView;
import com.valtenix.util_pack.view.TxtHanSerifBold;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ActivityUserInfoDetail extends ActivitySubSliFinishBase {

    private TextView title_location_challenge;

    /**
     * Read in initData, which joins it into the location label and shows it in both name views.
     */
    public String userName = "小胖砸";
    private TxtHanSerifBold txt_ta_location;
    private TxtHanSerifBold userNameTitle, detailUserName;

    private static String[] imageLibs = {
            "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=799712254,1142745319&fm=26&gp=0.jpg",
            "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=742807618,1490391047&fm=26&gp=0.jpg",
            "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3098804709,2666703338&fm=26&gp=0.jpg",
            "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1469613313,4051661860&fm=26&gp=0.jpg",
            "https://ss0.bdstatic.com/70cFvHSh_Q1YnxGkpoWK1HF6hhy/it/u=2410586508,1195006806&fm=26&gp=0.jpg",
            "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2727754329,930848213&fm=26&gp=0.jpg",
            "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=4001434996,2887420137&fm=26&gp=0.jpg",
            "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1755011821,3734143098&fm=26&gp=0.jpg",
            "https://ss0.bdstatic.com/70cFuHSh_Q1YnxGkpoWK1HF6hhy/it/u=4103161262,2128662684&fm=26&gp=0.jpg"
    };

    private ImageView title_bg_imageView;
    private ImageView btn_back, imageViewBg;
    private ScrollView scrollviewRoot;

    private RecyclerView myListView;
    /**
     * Each of these lists is paired with one adapter and one backing list below.
     */
    private MyListView ta_party_list, ta_circle_list, ta_wuding_list;
    private AdatperParty adatperParty;
    private AdatperCircle adatperCircle;
    private AdatperWuding adatperWuding;
    private LinearLayout  layout_man_add;

    private TextView detail_constellation, detail_locaiton, how_year;
    private ImageView roundImgUser;

    /**
     * Backing lists handed to the adapters in initData; each gets one entry there.
     */
    private List<String> dataParty = new ArrayList<>();
    private List<String> dataCircle = new ArrayList<>();
    private List<String> dataWuding = new ArrayList<>();
    private EditText edt_input_money;
    private Button dialog_location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_detail);
        hitTitleBar();

        // The order matters: initData and initEvent use fields that initView assigns, and they
        // would hit null views if run first.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        title_location_challenge = (TextView) findViewById(R.id.title_location_challenge);
        layout_man_add = (LinearLayout) findViewById(R.id.layout_man_add);
        ta_circle_list = (MyListView) findViewById(R.id.ta_circle_list);
        ta_party_list = (MyListView) findViewById(R.id.ta_party_list);
        ta_wuding_list = (MyListView) findViewById(R.id.ta_wuding_list);
        detail_locaiton = (TextView) findViewById(R.id.detail_locaiton);
        detail_constellation = (TextView) findViewById(R.id.detail_constellation);
        how_year = (TextView) findViewById(R.id.how_year);
        scrollviewRoot = (ScrollView) findViewById(R.id.scrollviewRoot);

        title_bg_imageView = (ImageView) findViewById(R.id.title_bg_imageView);
        btn_back = (ImageView) findViewById(R.id.btn_back_detail);
        userNameTitle = (TxtHanSerifBold) findViewById(R.id.userNameTitle);
        detailUserName = (TxtHanSerifBold) findViewById(R.id.detailUserName);
        imageViewBg = (ImageView) findViewById(R.id.imageViewBg);
        txt_ta_location = (TxtHanSerifBold) findViewById(R.id.txt_ta_location);
        ToolTextView.getInstance().setBtnDidotBold_1(txt_ta_location);
        myListView = (RecyclerView) findViewById(R.id.myListView);
        // A RecyclerView lays out no rows until it has a layout manager; this one is vertical and
        // not reversed.
        myListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        roundImgUser = (ImageView) findViewById(R.id.roundImgUser);

        // The title starts fully transparent; the scroll listener in initEvent raises its alpha.
        userNameTitle.setAlpha(0F);
        title_bg_imageView.setAlpha(0F);


    }

    private void initData() {

        dataParty.add("aaa");
        dataCircle.add("bbb");
        dataWuding.add("ccc");

        adatperParty = new AdatperParty(dataParty);
        adatperCircle = new AdatperCircle(dataCircle);
        adatperWuding = new AdatperWuding(dataWuding);

        ta_party_list.setAdapter(adatperParty);
        ta_circle_list.setAdapter(adatperCircle);
        ta_wuding_list.setAdapter(adatperWuding);

        // Men see layout_man_add and the challenge labels. Everyone else gets the extra layout set
        // to GONE, so it takes no space, and gets the location labels instead.
        if (ConfigInfo.getInstance().getUserInfo().isMan()) {
            layout_man_add.setVisibility(View.VISIBLE);
            txt_ta_location.setText(userName + getString(R.string.ta_challenge));
            title_location_challenge.setText(getString(R.string.title_ta_challenge));

        } else {
            layout_man_add.setVisibility(View.GONE);
            // Built from three parts: the look string, then userName, then the ta_location string.
            txt_ta_location.setText(getString(R.string.look) + userName + getString(R.string.ta_location));
            title_location_challenge.setText(getString(R.string.get_ta_location));

        }

        userNameTitle.setText(userName);
        detailUserName.setText(userName);
        how_year.setText("21 岁");
        detail_constellation.setText("摩羯座");
        detail_locaiton.setText("海外");
        // The same image is loaded twice: circle-cropped for the avatar, and uncropped for the
        // background.
        Glide.with(this).load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2753794981,930872863&fm=26&gp=0.jpg")
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(roundImgUser);
        Glide.with(this).load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=2753794981,930872863&fm=26&gp=0.jpg").into(imageViewBg);

    }

    /**
     * setOnScrollChangeListener exists only from API 23, so lint is told this method targets that
     * level.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initEvent() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBlackButtonClick();
            }
        });

        txt_ta_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLocation();
            }
        });

        // Fade in the title bar as the page scrolls down
        scrollviewRoot.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The alpha grows in step with the scroll: scrollY 0 gives 0, 100 gives 0.5, and
                // 200 gives 1, which is full opacity.
                float alpha = scrollY / 200f;
                userNameTitle.setAlpha(alpha);
                title_bg_imageView.setAlpha(alpha);

            }
        });

    }

    /**
     * Inflates the dialog layout with no parent and styles its button and input. It passes the
     * view to setDialogView before showDialog, and the button then closes the dialog through
     * hitDialog. Each call reassigns dialog_location and edt_input_money, so they always point at
     * the latest dialog.
     */
    public void showDialogLocation() {
        View dialogTool = LayoutInflater.from(ActivityUserInfoDetail.this).inflate(R.layout.dialog_user_loacation, null);
        dialog_location = (Button) dialogTool
                .findViewById(R.id.dialog_location);
        edt_input_money = (EditText) dialogTool.findViewById(R.id.edt_input_money);

        ToolTextView.getInstance().setBtnDidotBold_1(dialog_location);
        ToolTextView.getInstance().setBtnDidot(edt_input_money);
        setDialogView(dialogTool);
        showDialog();
        dialog_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
            }
        });

    }


}
