/*
 * Screen that reads contact information through ToolConnectUser and shows it as plain text. On
 * create it inflates its layout, builds the helper with this activity as context, fetches one
 * string, logs it and writes it into the text view. A JSONException is only printed, so on failure
 * the text view keeps whatever the layout gave it.
 */
package com.valtenix.activity.contacts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.valtenix.R;
import com.valtenix.activity.base.parent.ActivitySliFinishBase;
import com.valtenix.util_pack.system.LogUtil;
import com.valtenix.util_pack.system.ToolConnectUser;

import org.json.JSONException;

public class ActivityContacts extends ActivitySliFinishBase{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contasts);

        // The lookup must follow setContentView, because before that there is no view tree and
        // findViewById returns null.
        TextView mTextView = (TextView)findViewById(R.id.textView);

        try {
            ToolConnectUser toolConnectUser = new ToolConnectUser(ActivityContacts.this);
            String info = toolConnectUser.getContactInfo2();
            LogUtil.i("znh_connect","@@"+info);
            mTextView.setText(info);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
