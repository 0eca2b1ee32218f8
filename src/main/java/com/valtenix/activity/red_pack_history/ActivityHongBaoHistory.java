/*
 * Shows one packet's header (sender avatar, total, status text, own share, note) and the list of
 * claims, loaded from the server by the id and type passed in the launch intent. After the views
 * and adapter are set up, reflushData sends one of two requests: type "4" uses the location
 * request, any other type the state request. The matching callback fills the header views and
 * appends rows to the history list, which the adapter shares, then asks the adapter to redraw. A
 * failed request only shows its error text through show3SecondDimiss.
 */
package com.valtenix.activity.red_pack_history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.base.sub.ActivitySubSliFinishBase;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.pack_http.httpbase.PackHttpDown;
import com.valtenix.util_pack.pack_http.red_pack_location.ItemRedLocation;
import com.valtenix.util_pack.pack_http.red_pack_location.PackRedPackLocationDown;
import com.valtenix.util_pack.pack_http.red_pack_location.PackRedPackLocationUp;
import com.valtenix.util_pack.pack_http.red_packet_state.PackRedPackStateDown;
import com.valtenix.util_pack.pack_http.red_packet_state.PackRedPackStateUp;
import com.valtenix.util_pack.system.ToolSys;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.List;

public class ActivityHongBaoHistory extends ActivitySubSliFinishBase implements View.OnClickListener {

    private RecyclerView layoutHistory;
    /**
     * The same list instance is handed to AdapterHongBao, so rows added here appear after
     * notifyDataSetChanged.
     */
    private List<ItemHongBao> history = new ArrayList<>();
    private ImageView userIcon;
    private AdapterHongBao adapterHongBao;
    private String redId;
    TxtHanSerifBold countRedPack;
    TextView redUserSay;
    private TextView redpack_my_money;
    TextView username;
    TxtHanSerifBold countAllMoney;
    private ImageView btn_back_detail;
    TxtHanSerifRegular img_money;//未领取
    private View get_money;//未领取布局
    ImageView userSex;
    private String type;

    /**
     * Launches this screen; initData reads "id" and "type" back, and reflushData calls
     * type.equals, so type must not be null.
     */
    public static void toHongBaoHistory(Context context, String id, String type) {
        Intent intent = new Intent(context, ActivityHongBaoHistory.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hongbao_history);
        // initView must run before initData, because the request callbacks write into the views
        // and the adapter created there.
        hitTitleBar();
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        userSex = (ImageView) findViewById(R.id.userSex);
        img_money = (TxtHanSerifRegular) findViewById(R.id.img_money);
        get_money = findViewById(R.id.get_money);
        countAllMoney = (TxtHanSerifBold) findViewById(R.id.countAllMoney);
        countRedPack = (TxtHanSerifBold) findViewById(R.id.countRedPack);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        redpack_my_money = (TextView) findViewById(R.id.redpack_my_money);
        ToolTextView.getInstance().setTextDidot(redpack_my_money);
        username = (TextView) findViewById(R.id.username);
        redUserSay = (TextView) findViewById(R.id.redUserSay);
        btn_back_detail = (ImageView) findViewById(R.id.btn_back_detail);
        layoutHistory = (RecyclerView) findViewById(R.id.layoutHistory);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutHistory.setLayoutManager(linearLayoutManager);

        // The adapter keeps this list, not a copy; both refresh methods fill it in place.
        adapterHongBao = new AdapterHongBao(this, history);
        layoutHistory.setAdapter(adapterHongBao);
    }

    private void initData() {
        redId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        reflushData();
    }

    private void reflushData() {
        // Only "4" picks the location request; any other value, including an unknown one, goes to
        // the state request.
        if (type.equals("4")) {//位置红包
            PackRedPackLocationUp packRedPackLocationUp = new PackRedPackLocationUp();
            packRedPackLocationUp.give_redbag_id = redId;
            packRedPackLocationUp.start(new PackRedPackLocationDown(), new HttpRunable.HttpListener() {

                @Override
                public void result(PackHttpDown packDown) {
                    PackRedPackLocationDown down = (PackRedPackLocationDown) packDown;
                    // On success the whole down object is handed to the matching refresh method;
                    // on failure the views keep their layout defaults.
                    if (down.reqSucc) {
                        reflushLocationView(down);
                    } else {
                        show3SecondDimiss(packDown.errStr);
                    }
                }
            });
        } else {
            PackRedPackStateUp packRedPackStateUp = new PackRedPackStateUp();
            packRedPackStateUp.give_redbag_id = redId;
            packRedPackStateUp.start(new PackRedPackStateDown(), new HttpRunable.HttpListener() {
                @Override
                public void result(PackHttpDown packDown) {
                    PackRedPackStateDown down = (PackRedPackStateDown) packDown;
                    if (packDown.reqSucc) {
                        reflushView(down);
                    } else {
                        show3SecondDimiss(packDown.errStr);
                    }
                }
            });
        }
    }

    public void reflushView(PackRedPackStateDown down) {
        // The response can arrive after the screen is closed, so nothing is touched once it is
        // destroyed.
        if (isDestroyed()) {
            return;
        }

        String iconAvtar = down.avatar;
        // Any sex value other than "1" gets the second icon.
        if (down.sex.equals("1")) {//男
            userSex.setImageResource(R.mipmap.icon_main_man);
        } else {//女
            userSex.setImageResource(R.mipmap.icon_main_woman);
        }

        Glide.with(this).load(iconAvtar).
                placeholder(R.mipmap.default_man).
                error(R.mipmap.default_man).apply(new RequestOptions().
                transform(new CircleCrop())).into(userIcon);
        countAllMoney.setText(getString(R.string.count_redpack, down.money) + "");

        // target_type_id "1" is the one-to-one case; every other value takes the group branch.
        if (down.target_type_id.equals("1")) {//单聊红包

            // For a one-to-one packet the share shown is found by scanning the claim list for the
            // entry whose user_id equals the current user's id as text; the first match wins and,
            // with no match, the text stays as it was.
            if (down.my_money > 0) {
                get_money.setVisibility(View.VISIBLE);
                if (down != null) {
                    for (int i = 0; i < down.dataRedbagList.size(); i++) {
                        WDUserInfo downInfo = down.dataRedbagList.get(i);
                        if (downInfo.user_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                            redpack_my_money.setText(ToolSys.changeMoney(downInfo.money) + "");
                            break;
                        }
                    }
                }
            } else {
                get_money.setVisibility(View.GONE);
            }

            // Status "0", "1" and "2" each pick a fixed string; any other status leaves
            // countRedPack unchanged.
            if (down.status.equals("1")) {
                countRedPack.setText(getString(R.string.singleRedPack2));
            } else if (down.status.equals("0")) {
                countRedPack.setText(getString(R.string.singleRedPack1));
            } else if (down.status.equals("2")) {
                countRedPack.setText(getString(R.string.singleRedPack3));//已过期
            }
        } else {//群红包

            if (down.my_money > 0) {
                get_money.setVisibility(View.VISIBLE);
                // For a group packet the server's my_money is shown directly instead of searching
                // the list.
                redpack_my_money.setText(ToolSys.changeMoney(down.my_money) + "");
            } else {
                get_money.setVisibility(View.GONE);
            }

            if (down.status.equals("1")) {//已领完
                countRedPack.setText(getString(R.string.RedPack2, down.amount, down.complate_second));
            } else if (down.status.equals("0")) {//进行中
                // A complate_num that fails to parse counts as 0, so for example "" shows
                // RedPack7, while "3" shows RedPack3 with amount and "3".
                int complate_num = 0;
                try {
                    complate_num = Integer.parseInt(down.complate_num);
                } catch (Exception e) {

                }
                if (complate_num > 0) {
                    countRedPack.setText(getString(R.string.RedPack3, down.amount, down.complate_num));
                } else {
                    countRedPack.setText(getString(R.string.RedPack7));
                }
            } else if (down.status.equals("2")) {//过期
                countRedPack.setText(getString(R.string.RedPack5, down.complate_num));
            } else {//状态没有给值
                // With no known status, equal counts mean fully claimed: amount "5" and
                // complate_num "5" give RedPack2, "5" and "2" give RedPack3; if either fails to
                // parse, RedPack3 is shown.
                try {
                    //数量和领取数相同
                    if (Integer.parseInt(down.amount) == Integer.parseInt(down.complate_num)) {
                        countRedPack.setText(getString(R.string.RedPack2, down.amount, down.complate_second));
                    } else {
                        countRedPack.setText(getString(R.string.RedPack3, down.amount, down.complate_num));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    countRedPack.setText(getString(R.string.RedPack3, down.amount, down.complate_num + ""));
                }
            }
        }

        // Types "1" to "4" write the sender line; type "5" instead replaces countRedPack, so the
        // status text set above is lost and username keeps its layout text.
        if (down.redbag_type_id.equals("1")) {
            username.setText(getString(R.string.userRedPack, down.nickname, "普通红包"));
        } else if (down.redbag_type_id.equals("2")) {
            username.setText(getString(R.string.userRedPack, down.nickname, "拼手气红包"));
        } else if (down.redbag_type_id.equals("3")) {
            username.setText(getString(R.string.userRedPack, down.nickname, "口令红包"));
        } else if (down.redbag_type_id.equals("4")) {
            username.setText(getString(R.string.userRedPack, down.nickname, "报到红包"));
        } else if (down.redbag_type_id.equals("5")) {
            countRedPack.setText(getString(R.string.RedPack15, down.amount));
        }

        // Type "3" shows the password in place of the note.
        if (down.redbag_type_id.equals("3")) {
            redUserSay.setText(down.password);//口令
        } else {
            redUserSay.setText(down.remark);//留言
        }

        // Each claim becomes a row whose money is "¥" plus the raw amount and whose remark is the
        // claim time as text; rows are appended to history.
        if (down != null) {
            for (int i = 0; i < down.dataRedbagList.size(); i++) {
                WDUserInfo dataInfo = down.dataRedbagList.get(i);
                ItemHongBao itemHongBao = new ItemHongBao();
                itemHongBao.userName = dataInfo.nickname;
                itemHongBao.money = "¥" + dataInfo.money;
                itemHongBao.remark = dataInfo.utime + "";
                itemHongBao.userIcon = dataInfo.avatar;
                itemHongBao.userid = dataInfo.user_id;
                itemHongBao.sex = dataInfo.sex + "";
                history.add(itemHongBao);
            }
            adapterHongBao.notifyDataSetChanged();
        }
    }

    private void initEvent() {
        btn_back_detail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_detail:
                finish();
                break;
        }
    }

    public void reflushLocationView(PackRedPackLocationDown down) {
        if (isDestroyed()) {
            return;
        }
        // The list is emptied first, so a repeated call replaces the rows instead of adding to
        // them.
        history.clear();
        String iconAvtar = down.avatar;
        Glide.with(ActivityHongBaoHistory.this).load(iconAvtar).
                placeholder(R.mipmap.default_man).
                error(R.mipmap.default_man).
                apply(new RequestOptions().
                        transform(new CircleCrop())).into(userIcon);
        countAllMoney.setText(getString(R.string.count_redpack, down.money) + "");

        if (down.redbag_type_id.equals("1")) {
            username.setText(getString(R.string.userRedPack, down.nickname, "普通红包"));
        } else if (down.redbag_type_id.equals("2")) {
            username.setText(getString(R.string.userRedPack, down.nickname, "拼手气红包"));
        } else if (down.redbag_type_id.equals("3")) {
            username.setText(getString(R.string.userRedPack, down.nickname, "口令红包"));
        } else if (down.redbag_type_id.equals("4")) {
            username.setText(getString(R.string.userRedPack, down.nickname, "报到红包"));
        }
        // Location packets always show RedPack4 with complate_num, whatever the status.
        countRedPack.setText(getString(R.string.RedPack4, down.complate_num));
        // 其他状态下不显示领取列表
        boolean showList = true;
        // Status "3" and "2" show the note and the claim list; when the current user is the
        // sender, the own-share block is hidden.
        if (down.status.equals("3")) {
            redUserSay.setText(down.remark);
            if (down.customer_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                redpack_my_money.setText("");
                get_money.setVisibility(View.GONE);
            } else {
                get_money.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty("")) {
                    img_money.setText("¥");
                    img_money.setVisibility(View.VISIBLE);
                    redpack_my_money.setText("");
                } else {
                    img_money.setText("未中奖");
                    redpack_my_money.setText("");
                }
            }
        } else if (down.status.equals("2")) {
            redUserSay.setText(down.remark);
            if (down.customer_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                redpack_my_money.setText("");
                get_money.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty("")) {
                    get_money.setVisibility(View.VISIBLE);
                    img_money.setVisibility(View.VISIBLE);
                    redpack_my_money.setText("");
                } else {
                    get_money.setVisibility(View.GONE);
                }
            }
        } else {
            // Any status other than "2" or "3" shows the sort_bd_red text, hides the share block
            // and skips the list.
            redUserSay.setText(getString(R.string.sort_bd_red));
            down.dataRedbagList.size();
            get_money.setVisibility(View.GONE);
            showList = false;
        }

        if (down != null && showList) {
            for (int i = 0; i < down.dataRedbagList.size(); i++) {
                ItemRedLocation dataInfo = down.dataRedbagList.get(i);
                ItemHongBao itemHongBao = new ItemHongBao();
                String payTitle;
                if (dataInfo.customer_id.equals(ConfigInfo.getInstance().getUserInfo().user_id + "")) {
                    payTitle = dataInfo.money;
                }
                itemHongBao.userName = dataInfo.nickname;
                // An empty or "0" amount gives a blank money cell; otherwise "¥" plus the
                // changeMoney result.
                if (TextUtils.isEmpty(dataInfo.money) || dataInfo.money.equals("0")) {
                    itemHongBao.money = "";
                } else {
                    itemHongBao.money = "¥" + ToolSys.changeMoney(dataInfo.money);
                }
                // The remark holds the distance to the sender, e.g. nickname "Li" and distance
                // "1.2" give "距离Li 1.2公里".
                itemHongBao.remark = "距离" + down.nickname + " " + dataInfo.distance + "公里";
                itemHongBao.userIcon = dataInfo.avatar;
                itemHongBao.location = "";
                // Location rows never set userid or sex, so in the adapter their avatar click does
                // nothing and they get the second sex icon.
                itemHongBao.type = "4";
                history.add(itemHongBao);
            }
            adapterHongBao.notifyDataSetChanged();
        }
    }
}
