/*
 * Sets up a screen with a message field, a send button and a text view. Tapping send trims the
 * field and shows a short toast, one for empty content and one saying the message is being sent.
 */
package com.valtenix.activity.chat_my_test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valtenix.R;
import com.valtenix.activity.base.parent.ActivityBase;

public class ActivityNewWorldChat extends ActivityBase {

    private Button btnSendMsg;
    private EditText edtMsg;
    private TextView textMsg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_world_chat);
        btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
        edtMsg = (EditText) findViewById(R.id.edtMsg);
        textMsg = (TextView) findViewById(R.id.textMsg);

        initConnectMsg();
        initEvent();
    }

    private void initEvent() {
        btnSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty because the text is trimmed first; the
                // field keeps its text in both cases.
                String edtMsgValue = edtMsg.getText().toString().trim();
                if (TextUtils.isEmpty(edtMsgValue)) {
                    Toast.makeText(ActivityNewWorldChat.this, "内容为空", Toast.LENGTH_SHORT).show();;
                }else{
                    Toast.makeText(ActivityNewWorldChat.this, "正在发送", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initConnectMsg() {

    }


}
