/*
 * A full-screen dialog that wraps caller content in a centred panel over a tinted background, with
 * an optional blurred snapshot of the activity behind it. The constructor inflates the root layout
 * and routes every later setContentView into the panel. It also sizes the window to the display,
 * sizes the panel to three quarters of the screen width, and blocks the back key. showDialogBtn
 * fills the panel with a message layout holding one or two buttons and shows it; a button tap
 * dismisses the dialog and passes the label to the stored DialogListener. Touch dispatch hides the
 * soft keyboard when a tap lands outside the focused EditText.
 */
package com.valtenix.util_pack.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.ApplicationWork;
import com.valtenix.R;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.system.OSUtil;
import com.valtenix.util_pack.system.ToolSys;

/**
 * 显示通用的dialog
 */

public class DialogCom extends Dialog{
    private Activity act;
    private DisplayMetrics outMetrics = new DisplayMetrics();
    /**
     * Panel that receives every view passed to setContentView; the root layout itself is set only
     * through super.setContentView.
     */
    private LinearLayout dialog_content;
    //设置btn
    public LinearLayout layout_second_layout;
    private Button pop_btn_left;
    private Button pop_btn_right;

    //消息title
    private TextView text_dialog_title_msg;
    //消息内容
    private TextView text_dialog_msgBuler_btn;

    /**
     * Background view of the root layout; it dismisses on tap only after canOutDimiss has been
     * called.
     */
    private View dialog_bg;
    /**
     * Message layout added by the last showDialogBtn call, kept so the next call can remove it.
     */
    private View viewDialogBtn;
    private int addStat = 0;
    private DialogListener dialogInterface;
    /**
     * Shows the blurred activity snapshot built by setBackIsBuler.
     */
    public ImageView imageBgBluer;

    public DialogCom(Activity act) {
        this(act, null);
    }

    public DialogCom(Activity act, View view) {
        super(act, R.style.MyDialogBu);
        this.act = act;
        addStat = ToolSys.dp2px(act,10);
        View root = LayoutInflater.from(act).inflate(R.layout.dialog_root, null);
        dialog_bg = root.findViewById(R.id.dialog_root);
        imageBgBluer = (ImageView) root.findViewById(R.id.imageBgBluer);
        dialog_bg.setBackgroundColor(act.getResources().getColor(R.color.bg_dialog_def70));
        dialog_content = (LinearLayout) root.findViewById(R.id.dialog_content);
        // This goes through the overridden setContentView, so the view is added to dialog_content,
        // which therefore has to be looked up before this point.
        if (view != null) {
            setContentView(view);
        }
        super.setContentView(root);
        // Not cancelable by default; canOutDimiss turns cancelling back on.
        setCancelable(false);
        setOnKeyListenter();
        act.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The window covers the whole display so the tinted background fills the screen.
        params.width = outMetrics.widthPixels;
        params.height = outMetrics.heightPixels;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);

        // Panel width is 75 percent of the screen width, for example 810 px on a 1080 px screen,
        // and its height wraps the content.
        setDialogWH((int) (outMetrics.widthPixels * 0.75F), ViewGroup.LayoutParams.WRAP_CONTENT);
        // The empty listener makes the panel consume its own taps, so they are not handled as taps
        // on the background.
        dialog_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void setContentView(View view) {
        dialog_content.addView(view);
    }

    /**
     * 点击空白区域可以dismiss
     */
    public void canOutDimiss() {
        // Only background taps close the dialog this way; the back key stays consumed by the
        // listener from setOnKeyListenter.
        setCancelable(true);
        dialog_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();


            }
        });
    }

    /**
     * 监听返回--点击事件
     */
    public void setOnKeyListenter() {
        setOnKeyListener(new OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every back key event, both down and up, keeps the dialog from closing
                // on back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; // 默认返回 false
                }
            }
        });
    }

    /**
     * 设置宽度、高度
     *
     * @param w
     * @param h
     */
    public void setDialogWH(int w, int h) {


        // Relies on dialog_content already having layout params, which it gets as a child of the
        // inflated root layout.
        ViewGroup.LayoutParams lp = dialog_content.getLayoutParams();
        lp.height = h;
        lp.width = w;
        dialog_content.setLayoutParams(lp);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //在触屏事件中隐藏输入法
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The keyboard check runs only on ACTION_DOWN; the event then goes through the normal
            // dialog dispatch.
            View v = DialogCom.this.getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The focused view's window token identifies the window whose keyboard is
                    // hidden.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window's views and fall back to onTouchEvent when none
        // of them handles the event.
        if (getWindow().superDispatchTouchEvent(ev)) {//在点击事件中如果没有隐藏输入法就调用系统的事件
            return true;
        }
        return onTouchEvent(ev);
    }

    //点击其它地方隐藏输入法 Start
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // bounds in window coordinates. Edges count as outside because the comparisons are strict.
        // Example: an EditText at (40, 200) sized 300 by 60 keeps the keyboard only for x strictly
        // between 40 and 340 and y strictly between 200 and 260.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //点击其它地方隐藏输入法 End

    /**
     * 设置背景
     * 1Activity
     * 2手机黑化
     */
    public void setBackIsBuler(){

        // Snapshot, blur and crop run in sequence; if a later step throws, the bitmap from the
        // last successful step is shown.
        Bitmap bitmap = ToolBitmap.getActivityView(act);

        try{
            bitmap =  ToolBitmap.blurBitmapB(act,bitmap, 9);

            int statHeight = 0;
            // Both branches crop twice ApplicationWork.stateHeight from the top. For example, a
            // value of 72 on a 1920 px tall bitmap keeps rows 144 to 1919, which is 1776 rows.
            if (OSUtil.isEMUI()){
                //高2倍
                statHeight =ApplicationWork.stateHeight+ApplicationWork.stateHeight;
            }else {
                //高2倍
                statHeight =ApplicationWork.stateHeight+ApplicationWork.stateHeight;
            }
            bitmap = Bitmap.createBitmap(bitmap,0,statHeight,bitmap.getWidth(),bitmap.getHeight()-statHeight);



        }catch (Exception e){
            e.printStackTrace();
        }
        imageBgBluer.setImageBitmap(bitmap);
    }
    //以下是关于 有左右btn的dialog--------------------------------------
    //两个按钮的dialog显示
    public void showDialogBtn( String msg, String overall, String btn_left, final DialogListener dialogInterface)
    {
        // An empty right label hides layout_second_layout, so only the left button shows.
        showDialogBtn(msg,overall,btn_left,"",dialogInterface);
    }
    /**
     * Each call replaces the layout from the previous call in dialog_content. A button tap dismisses first, then
     * reports the button label. The title and message are parsed as HTML, and an empty title is
     * hidden.
     */
    public void showDialogBtn( String msg, String overall, String btn_left,String btn_right,  final DialogListener dialogInterface)
    {
        // Taps read this field when they happen, so the listener stored by the latest call
        // receives them.
        this.dialogInterface	=	dialogInterface;
        View viewDialog	=	LayoutInflater.from(act).inflate(R.layout.dialog_progerss_message_buler_btn, null);
        if (viewDialogBtn != null) dialog_content.removeView(viewDialogBtn);
        viewDialogBtn = viewDialog;
        setContentView(viewDialog);

        layout_second_layout = (LinearLayout) viewDialog.findViewById(R.id.layout_second_layout);
        text_dialog_title_msg = (TextView) viewDialog.findViewById(R.id.text_dialog_title_msg);
        text_dialog_msgBuler_btn = (TextView) viewDialog.findViewById(R.id.text_dialog_msg);
        pop_btn_left	=	(Button)viewDialog.findViewById(R.id.pop_btn_left);
        pop_btn_right	=	(Button)viewDialog.findViewById(R.id.pop_btn_right);

        ToolTextView.getInstance().setTextHanserBold(text_dialog_title_msg);
        ToolTextView.getInstance().setTextHnaserRegular(text_dialog_msgBuler_btn);
        ToolTextView.getInstance().setTextHnaserRegular(pop_btn_left);
        ToolTextView.getInstance().setTextHnaserRegular(pop_btn_right);

        pop_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(DialogCom.this.dialogInterface!=null)DialogCom.this.dialogInterface.click(pop_btn_left.getText().toString());
            }
        });
        pop_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(DialogCom.this.dialogInterface!=null)DialogCom.this.dialogInterface.click(pop_btn_right.getText().toString());
            }
        });
        pop_btn_left.setText(btn_left);
        text_dialog_msgBuler_btn.setText(Html.fromHtml(msg));
        //判断是否只有一个
        if (TextUtils.isEmpty(btn_right)){
            // Each call inflates a fresh layout, so this hidden state does not carry over to a
            // later call that has a right label.
            layout_second_layout.setVisibility(View.GONE);
        }else {
            pop_btn_right.setText(btn_right);
        }


        if (TextUtils.isEmpty(overall)){
            text_dialog_title_msg.setText(overall);
            text_dialog_title_msg.setVisibility(View.GONE);
        }else {
            text_dialog_title_msg.setVisibility(View.VISIBLE);
            text_dialog_title_msg.setText(Html.fromHtml(overall));
        }
        show();

    }
    //---------------------------------------------------------------------
}
