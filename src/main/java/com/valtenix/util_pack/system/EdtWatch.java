/*
 * TextWatcher that caps an EditText by GB2312 byte count, with a limit of Max * 2 bytes. On every
 * change it reports the byte length and text to the optional listener. When the text passes the
 * limit, it truncates the text.
 */
package com.valtenix.util_pack.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valtenix.util_pack.listener.ListenerEdtChange;

import java.io.UnsupportedEncodingException;

public class EdtWatch implements TextWatcher {

    private EditText edt;
    private int Max;
    private boolean isMoreMast=false;
    private ListenerEdtChange listener;

    public EdtWatch(EditText edt, int Max) {
        this(edt,Max, null);
    }

    public EdtWatch(EditText edt, int Max, ListenerEdtChange listener) {
        this.listener=listener;
        this.edt = edt;
        this.Max = Max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s1) {

        String s= s1.toString();
        try {
            LogUtil.i("znh_input", s + "   " + Max * 2);
            byte[] bytes = s.getBytes("gb2312");
            if (listener != null) listener.change(bytes.length, s);
            if (bytes.length > Max * 2&&!isMoreMast) {
                isMoreMast=true;
                // Prefixes are scanned from Max characters upward, and the first whose byte count
                // reaches the limit is kept; with Max 5 and six two-byte characters (12 bytes),
                // the 5-character prefix already has 10 bytes and is kept.
                for (int i = Max; i < Max * 2 + 1; i++) {
                    String sub = s.substring(0, i);
                    byte[] subBytes = sub.getBytes("gb2312");
                    if (subBytes.length >= Max * 2) {
                        // setText re-enters afterTextChanged; isMoreMast is then true, so that
                        // call takes the else branch and clears the flag instead of truncating
                        // again.
                        edt.setText(sub);
                        edt.setSelection(sub.length());
                        return;
                    }
                }
            } else {
                isMoreMast = false;
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
