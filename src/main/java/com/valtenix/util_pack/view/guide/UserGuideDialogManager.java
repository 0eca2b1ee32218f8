package com.valtenix.util_pack.view.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.util_pack.system.ToolCommon;

/**
 * First-run guides: each guide id is shown once per install, as a dimmed overlay with a short
 * explanation that closes on any tap.
 * <p>
 * 1 my profile, offer challenge · 2 her profile · 3 account · 4 invite code · 5 pick challenge
 * subject · 6 publish challenge · 7 pick truth-or-dare subject.
 */
public class UserGuideDialogManager {

    /** Preference file and key prefix of the "already shown" flags. */
    private static final String PFS_NAME = "guide_config";
    private static final String KEY_PREFIX = "user_guide_";

    /**
     * Called when the guide closes, so the screen can continue with what the guide explained.
     */
    public interface OnGuideDismissCallback {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * Shows guide guideId if it was never shown before. Returns true when the guide is now on
     * screen, false when it was seen already, the id is unknown or there is no live activity.
     */
    public static boolean showGuide(Context context, int guideId) {
        return show(context, guideId, null);
    }

    /**
     * As showGuide(Context, int); callback runs when the guide is closed. It is not called when
     * false is returned.
     */
    public static boolean showGuide(FragmentActivity activity, int guideId, OnGuideDismissCallback callback) {
        return show(activity, guideId, callback);
    }

    private static boolean show(Context context, int guideId, final OnGuideDismissCallback callback) {
        int messageRes = getMessageRes(guideId);
        Activity activity = findActivity(context);
        if (messageRes == 0 || activity == null || activity.isFinishing()) {
            return false;
        }
        String key = KEY_PREFIX + guideId;
        if (!TextUtils.isEmpty(ToolCommon.getPreferencesValue((Context) activity, PFS_NAME, key))) {
            return false;
        }
        // Marked as seen before it is displayed, so leaving mid-guide still counts as seen.
        ToolCommon.setPreferencesValue((Context) activity, PFS_NAME, key, "1");

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_user_guide);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        ((TextView) dialog.findViewById(R.id.tv_guide_message)).setText(messageRes);

        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.guide_root).setOnClickListener(close);
        dialog.findViewById(R.id.btn_guide_ok).setOnClickListener(close);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDismiss(d);
                }
            }
        });
        dialog.show();
        return true;
    }

    private static int getMessageRes(int guideId) {
        switch (guideId) {
            case 1:
                return R.string.user_guide_1;
            case 2:
                return R.string.user_guide_2;
            case 3:
                return R.string.user_guide_3;
            case 4:
                return R.string.user_guide_4;
            case 5:
                return R.string.user_guide_5;
            case 6:
                return R.string.user_guide_6;
            case 7:
                return R.string.user_guide_7;
            default:
                return 0;
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
