/*
 * Fills a user's profile header (avatar, background image, nickname, gender, level badge,
 * location, age and star sign, wallet amounts, profile details and online status) from a
 * WDUserInfo passed to updateUI. Every constructor calls init, which inflates the layout, looks up
 * the child views once and installs throttled tap listeners that forward to an IHeaderDelegate set
 * through setDelegate. updateUI compares the shown user's id with the logged-in id from
 * ConfigInfo. That choice switches between owner controls (invite, account row, own
 * online-visibility label) and visitor controls (chat or like button, last-seen text). onLayout
 * keeps the background image's height proportional to the header's width.
 */
package com.valtenix.activity.user_info.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.image.ImageDisplay;
import com.valtenix.util_pack.system.DateUtils;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ToolLevel;
import com.valtenix.util_pack.system.ViewHelper;

import java.util.Calendar;
import java.util.Date;

public class UserInfoHeaderView extends RelativeLayout {

    /**
     * May stay null; every listener checks it first, so taps before setDelegate or after clearing
     * it are dropped.
     */
    private IHeaderDelegate delegate;
    private TextView mBtnChat, mTvAge, mTvNickName, mTvLevel, mTvSignature, mTvCoin, mTvCountry, mTvDiamond, mTvOnlineStatus, mTvInterest
            , mTvBwh, mTvDesign, mTvHeight, mTvWine, mTvEducation, mTvOccpation, mTvSign, mTvQuality
            ,mBtnInvite;
    private ImageView mIvAvatar;
    private ImageView mIvGender;
    private ImageView mIvAvatarBg;
    private ImageView mIvAuth;

    // width / height of the avatar background
    private static final float RATIO = 1.4983714F;
    private View mRlAvatar, mLyBWH, mLyAccount,mBtnMyAccount;

    public UserInfoHeaderView(Context context) {
        super(context);
        init(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserInfoHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void setDelegate(IHeaderDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Assigns every view field used by updateUI, so it must finish before any update; each id must
     * exist in user_info_header or the later setters would be called on null.
     */
    private void init(Context context) {
        inflate(context, R.layout.user_info_header, this);
        mRlAvatar = findViewById(R.id.rl_avatar);
        mLyBWH = findViewById(R.id.ly_bwh);
        mTvNickName = ((TextView)findViewById(R.id.tv_nickname));
        mTvAge = ((TextView)findViewById(R.id.tv_age));
        mIvAvatar = findViewById(R.id.iv_avatar);
        mIvAvatarBg = findViewById(R.id.iv_avatar_bg);
        mIvGender = findViewById(R.id.iv_gender);
        mTvLevel = findViewById(R.id.tv_level);
        mLyAccount = findViewById(R.id.ly_account);
        mBtnInvite = findViewById(R.id.btn_invite);
        mBtnChat = findViewById(R.id.btn_chat);
        mTvOnlineStatus = findViewById(R.id.tv_online_status);
        mTvSignature = findViewById(R.id.tv_signature);
        mTvSign = findViewById(R.id.tv_sign);
        mTvCountry = findViewById(R.id.tv_country);
        mIvAuth = findViewById(R.id.iv_auth);
        mTvDiamond = findViewById(R.id.tv_diamond);
        mTvCoin = findViewById(R.id.tv_coin);
        mBtnMyAccount = findViewById(R.id.btn_my_account);
        mTvOccpation = findViewById(R.id.tv_occupation);
        mTvHeight = findViewById(R.id.tv_height);
        mTvEducation = findViewById(R.id.tv_education);
        mTvQuality = findViewById(R.id.tv_quality);
        mTvDesign = findViewById(R.id.tv_design);
        mTvWine =  findViewById(R.id.tv_wine);
        mTvBwh = findViewById(R.id.tv_bwh);
        mTvInterest = findViewById(R.id.tv_interest);

        ViewHelper.throttleClick(mIvAvatar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClickAvatar();
                }
            }
        });

        // Nickname and signature taps also call onClickAvatar, so the delegate receives the same
        // callback for all three views.
        ViewHelper.throttleClick(mTvNickName, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClickAvatar();
                }
            }
        });

        ViewHelper.throttleClick(mTvSignature, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClickAvatar();
                }
            }
        });

        ViewHelper.throttleClick(findViewById(R.id.btn_my_account), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClickAccount();
                }
            }
        });

        ViewHelper.throttleClick(mBtnChat, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClickChat();
                }
            }
        });

        ViewHelper.throttleClick(mBtnInvite, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onClickInvite();
                }
            }
        });
    }

    /**
     * Refreshes only when uid is the logged-in user, using the cached user in ConfigInfo. For any
     * other uid nothing changes, and that header is filled only through updateUI.
     */
    public void reset(int uid) {
        boolean isSelf = uid == ConfigInfo.getInstance().getUID();
        if (isSelf) {
            updateUI(ConfigInfo.getInstance().getUserInfo());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Resizes the background only when the bounds changed. setLayoutParams requests another layout
     * pass, and that pass arrives with changed false unless the size moved again. Example: width
     * 1080 gives 1080 / 1.4983714 ≈ 720.78, truncated to 720.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mIvAvatarBg != null && changed) {
            ViewGroup.LayoutParams layoutParams = mIvAvatarBg.getLayoutParams();
            layoutParams.height = (int) ((r - l) / RATIO);
            mIvAvatarBg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Null info returns before touching any view, leaving the previous content shown.
     */
    public void updateUI(WDUserInfo info) {
        if (info == null) return;
        mRlAvatar.setVisibility(View.VISIBLE);
        // isSelf hides the chat button for the owner and, further down, shows invite, the account
        // row and the online-visibility label only for the owner.
        boolean isSelf = info.getId() == ConfigInfo.getInstance().getUID();
        mBtnChat.setVisibility(isSelf ? GONE : VISIBLE);
        if (isSelf) {
            mTvSignature.setHint(R.string.self_hint_signature);
        } else  {
            mTvSignature.setHint(R.string.self_hint_signature_other);
        }
        // The body-measurement row is shown only when the user is not a man.
        mLyBWH.setVisibility(info.isMan() ? GONE : VISIBLE);
        if (info.isIs_friend()) {
            mBtnChat.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_liaoliao, 0, 0, 0);
            mBtnChat.setText(R.string.self_go_chat);
        } else {
            mBtnChat.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.icon_black_like, 0, 0, 0);
            if (ConfigInfo.getInstance().getUserInfo().getSex() != info.getSex()) {
                mBtnChat.setText(R.string.self_like_2);
            } else {
                mBtnChat.setText(R.string.self_like);
            }
        }
        mBtnInvite.setVisibility(isSelf ? VISIBLE : GONE);
        mLyAccount.setVisibility(isSelf ? VISIBLE : GONE);
        mTvNickName.setText(info.getNickname());
        // A man without an avatar URL gets the bundled default picture, circle-cropped through
        // Glide. Every other case loads a 150-sized URL into the avatar and the full URL into the
        // background through ImageDisplay, even when that URL is empty.
        if (info.isMan()) {
            if (TextUtils.isEmpty(info.getAvatar())) {
                Glide.with(this)
                        .load(R.mipmap.img_default_man)
                        .apply(new RequestOptions().transform(new CircleCrop()))
                        .into(mIvAvatar);
                mIvAvatarBg.setImageResource(R.mipmap.ic_default_man_bg_man);
            }else {
                ImageDisplay.displayAvatar(mIvAvatar, ImageDisplay.getResizeUrl(info.getAvatar(), 150), info.getSex());
                ImageDisplay.display(mIvAvatarBg, info.getAvatar());
            }
        } else {
            ImageDisplay.displayAvatar(mIvAvatar, ImageDisplay.getResizeUrl(info.getAvatar(), 150), info.getSex());
            ImageDisplay.display(mIvAvatarBg, info.getAvatar());
        }
        // Runs after the loads above so an empty avatar always ends with a bundled background: the
        // man variant for men, the woman variant for everyone else.
        if (info.isMan() && TextUtils.isEmpty(info.getAvatar())) {
            mIvAvatarBg.setImageResource(R.mipmap.ic_default_man_bg_man);
        } else if(TextUtils.isEmpty(info.getAvatar())) {
            mIvAvatarBg.setImageResource(R.mipmap.ic_default_man_bg_woman);
        }
        mIvGender.setImageResource(info.isMan() ? R.mipmap.icon_gender_male : R.mipmap.icon_gender_female);
        mIvAuth.setImageResource(R.mipmap.icon_auth_camera_man);
        // The auth badge is visible only when status equals 11; for any other status it is removed
        // from layout.
        mIvAuth.setVisibility((11==info.getStatus())?View.VISIBLE:View.GONE);
        mTvLevel.setText(""+info.getLevel());
        // Text colour and background for the level badge both come from ToolLevel, keyed by the
        // same level number.
        mTvLevel.setTextColor(getResources().getColor(ToolLevel.getLevelTxtColor(info.getLevel())));
        mTvLevel.setBackgroundResource(ToolLevel.getLevelBg(info.getLevel()));
        // An empty last position shows the empty-location placeholder string instead of blank
        // text.
        mTvCountry.setText(TextUtils.isEmpty(info.getLast_position()) ? getResources().getString(R.string.self_profile_empty_location) : info.getLast_position());
        mTvCountry.setVisibility(View.VISIBLE);
        // Without a birthday both the age and the star-sign views are hidden rather than left with
        // stale text.
        if (TextUtils.isEmpty(info.getBirthday())) {
            mTvAge.setVisibility(View.GONE);
            mTvSign.setVisibility(View.GONE);
        } else {
            // The birthday is parsed with pattern yyyy-MM-dd; Calendar.MONTH is zero-based, hence
            // the +1 before getConstellation.
            Date date = DateUtils.stringToDate(info.getBirthday(), "yyyy-MM-dd");
            Calendar ca = Calendar.getInstance();
            ca.setTime(date);
            Calendar nowCa = Calendar.getInstance();
            mTvSign.setText(WDUserInfo.getConstellation(ca.get(Calendar.MONTH)+1, ca.get(Calendar.DAY_OF_MONTH)));
            mTvSign.setVisibility(View.VISIBLE);
            // Age is the difference in calendar years, minus one if the birthday has not yet come this year.
            int age = nowCa.get(Calendar.YEAR) - ca.get(Calendar.YEAR);
            // Example: a year difference of 24 with today's month before the birth month, or the
            // same month but an earlier day, gives 23. On the birthday itself the difference stays
            // 24.
            if (nowCa.get(Calendar.MONTH) < ca.get(Calendar.MONTH)
                    || (nowCa.get(Calendar.MONTH) == ca.get(Calendar.MONTH)
                    && nowCa.get(Calendar.DAY_OF_MONTH) < ca.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
            mTvAge.setText(""+age + "岁");
            mTvAge.setVisibility(View.VISIBLE);
        }
        mTvSignature.setText(info.getSignature());
        // Diamond and coin amounts are turned into strings first because
        // PriceUtils.getFormatPriceV takes a string.
        mTvDiamond.setText(PriceUtils.getFormatPriceV(""+info.getDiamond()));
        mTvCoin.setText(PriceUtils.getFormatPriceV(""+info.getCoin()));
        mTvOccpation.setText(info.getOccupation());
        mTvHeight.setText(info.getHeight());
        mTvEducation.setText(info.getEducational());
        mTvQuality.setText(info.getQuality());
        // Design and wine fall back to the privacy string when the property object is null or the
        // field is empty.
        mTvDesign.setText(info.getProperty()!=null&&!TextUtils.isEmpty(info.getProperty().getCustomerDesign())?info.getProperty().getCustomerDesign(): getResources().getString(R.string.self_profile_privacy));
        mTvWine.setText(info.getProperty()!=null&&!TextUtils.isEmpty(info.getProperty().getCustomerWine())?info.getProperty().getCustomerWine(): getResources().getString(R.string.self_profile_privacy));
        // Commas in the measurements become slashes, e.g. "86,60,88" is shown as "86/60/88"; empty
        // input shows an empty string.
        mTvBwh.setText(TextUtils.isEmpty(info.getBwh()) ? "" : info.getBwh().replace(",", "/"));
        mTvInterest.setText(info.getInterest());
        if (isSelf) {
            // The owner sees their own visibility setting: show_online 1 is the shown state, any
            // other value the hidden state.
            if (info.getShow_online() == 1) {
                mTvOnlineStatus.setText(R.string.self_profile_online_status_visible);
                mTvOnlineStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_status_shown, 0, 0, 0);
            } else {
                mTvOnlineStatus.setText(R.string.self_profile_online_status_invisible);
                mTvOnlineStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_status_hiding, 0, 0, 0);
            }
            mTvOnlineStatus.setVisibility(View.VISIBLE);
        } else {
            // An empty heart time becomes 0, so the difference equals the whole server time, lands
            // in the last bucket and shows empty text.
            long targetTimeMille = (!TextUtils.isEmpty(info.getLast_heart_time()))
                    ? DateUtils.stringToDate(info.getLast_heart_time()).getTime() : 0;
            long timeMille = ConfigInfo.getInstance().getLastServiceTime() - targetTimeMille;
            String onlineStatus = "";
            // Buckets truncate. For example, 150,000 ms gives 150000 / 60000 = 2 minutes, and
            // 7,300,000 ms gives 2 hours. The day bucket includes exactly three days (259,200,000
            // ms, which still fits in int); anything older shows nothing. A negative difference
            // falls into the first bucket.
            if (timeMille < 60 * 1000) {
                onlineStatus = "刚刚在线";
            } else if (timeMille < 60 * 60 * 1000) {
                onlineStatus = "" + (int)(timeMille / (60 * 1000)) + "分钟前在线";
            } else if (timeMille < 24 * 60 * 60 * 1000) {
                onlineStatus = "" + (int)(timeMille / (60 * 60 * 1000)) + "小时前在线";
            } else if (timeMille <= 24 * 60 * 60 * 1000 * 3) {
                onlineStatus = "" + (int)(timeMille / (24 * 60 * 60 * 1000)) + "天前在线";
            } else {
                onlineStatus = "";
            }
            mTvOnlineStatus.setText(onlineStatus);
            mTvOnlineStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.online_status_shown, 0, 0, 0);
            mTvOnlineStatus.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tap callbacks for the header. Avatar, nickname and signature share onClickAvatar, and the
     * chat/like button uses onClickChat for both its friend and non-friend forms.
     */
    public interface IHeaderDelegate {
        void onClickAvatar();
        void onClickAccount();
        void onClickChat();
        void onClickInvite();
    }
}
