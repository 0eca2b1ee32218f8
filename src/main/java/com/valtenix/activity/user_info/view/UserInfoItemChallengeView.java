/*
 * Renders one challenge entry on a profile, either a friend challenge or an offer/reward
 * challenge: label, question text or hint, price, type tag and an edit button. updateUI stores the
 * type and challenge. It picks owner or visitor strings by comparing the profile id with the
 * logged-in id, then installs tap listeners that report to an IChallengeItemDelegate. Edit taps
 * reach the delegate only for the owner, and taps on the whole row only when the challenge has a
 * question.
 */
package com.valtenix.activity.user_info.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.model.SimpleChallenge;
import com.valtenix.util_pack.app_config.ConfigInfo;
import com.valtenix.util_pack.app_config.WDUserInfo;
import com.valtenix.util_pack.system.PriceUtils;
import com.valtenix.util_pack.system.ViewHelper;

public class UserInfoItemChallengeView extends LinearLayout {

    private TextView mTvLabel, mTvEdit, mTvContent, mTvPrice,mTvType;
    private SimpleChallenge challenge;

    public UserInfoItemChallengeView(Context context) {
        super(context);
        init(context);
    }

    public UserInfoItemChallengeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoItemChallengeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public UserInfoItemChallengeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Starts as TYPE_FRIEND and is overwritten by each updateUI call.
     */
    private int type = SimpleChallenge.TYPE_FRIEND;
    private IChallengeItemDelegate delegate;

    public void setDelegate(IChallengeItemDelegate delegate) {
        this.delegate = delegate;
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.user_info_item_challenge, this);
        mTvLabel = findViewById(R.id.tv_label);
        mTvEdit = findViewById(R.id.tv_edit);
        mTvContent = findViewById(R.id.tv_content);
        mTvPrice = findViewById(R.id.tv_price);
        mTvType = findViewById(R.id.tv_type);
    }

    /**
     * A type other than TYPE_FRIEND or TYPE_OFFER leaves label, hint and type tag as they were. A
     * null challenge leaves content, price and the edit button untouched from any earlier call.
     */
    public void updateUI(int type, WDUserInfo info, SimpleChallenge challenge, int revealNumber) {
        this.type = type;
        this.challenge = challenge;
        final boolean isMy = info.getId() == ConfigInfo.getInstance().getUID();
        if (type == SimpleChallenge.TYPE_FRIEND) {
            // 挑战
            mTvLabel.setText(isMy ? R.string.self_label_friend_challenge : R.string.self_label_friend_challenge_other);
            mTvContent.setHint(isMy ? R.string.user_profile_set_friend_challenge_hint : R.string.user_profile_set_friend_challenge_hint_other);
            mTvType.setText(R.string.self_friend_challenge);
        } else if (type == SimpleChallenge.TYPE_OFFER) {
            // 悬赏
            mTvLabel.setText(isMy ? R.string.self_label_offer_challenge : R.string.self_label_offer_challenge_other);
            mTvContent.setHint(isMy ? R.string.user_profile_set_reward_challenge_hint : R.string.user_profile_set_reward_challenge_hint_other);
            mTvType.setText(R.string.self_reward_challenge);
        }
        // The label shows only for the friend type with revealNumber 0 or less; e.g. revealNumber
        // 2 hides it for both types, and the offer type never shows it.
        mTvLabel.setVisibility(revealNumber > 0 ? GONE : (type == SimpleChallenge.TYPE_FRIEND ? VISIBLE : GONE));
        if (challenge != null) {
            mTvContent.setText(challenge.getQuestion());
            mTvEdit.setVisibility(info.getId() == ConfigInfo.getInstance().getUID() ? VISIBLE : GONE);
            mTvPrice.setText(PriceUtils.getFormatPriceVWithPrefix(challenge.getMoney()));
            // An empty question hides the price and labels the edit button as "set"; a non-empty
            // one shows the price and labels it as "update".
            mTvPrice.setVisibility(TextUtils.isEmpty(challenge.getQuestion()) ? GONE : VISIBLE);
            mTvEdit.setText(TextUtils.isEmpty(challenge.getQuestion()) ? R.string.user_profile_set_challenge : R.string.user_profile_update_challenge);
        }
        // Both listeners use this call's type, challenge and isMy, so a later updateUI with
        // different data works only if these listeners are installed again.
        ViewHelper.throttleClick(mTvEdit, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null && isMy) {
                    delegate.onEditChallenge(type, challenge);
                }
            }
        });

        ViewHelper.throttleClick(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null && challenge != null && !TextUtils.isEmpty(challenge.getQuestion())) {
                    delegate.onClickChallenge(type, challenge);
                }
            }
        });

    }

    public interface IChallengeItemDelegate {
        void onEditChallenge(int type, SimpleChallenge challenge);
        void onClickChallenge(int type, SimpleChallenge challenge);
    }

}
