/*
 * Provides a base activity that wraps each subclass page in a shared shell: a title bar with a
 * back button and optional right-hand text or image, and a full-screen overlay that hosts in-page
 * dialogs. Subclasses call setContentView as usual, and the override places their layout inside
 * the shell. The dialog helpers each inflate a layout, place it in dialog_content and set the size
 * and the outDimiss and animShow flags. They then call showDialog, which blurs the screen into the
 * overlay background and makes the overlay visible. A global layout listener detects the soft
 * keyboard and reports it through rootViewChange. The class also holds a report flow that fetches
 * the reasons, shows a form and submits it, plus several runtime-permission checks.
 */
package com.valtenix.activity.base.sub;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.valtenix.R;
import com.valtenix.activity.base.parent.ActivitySliFinishBase;
import com.valtenix.activity.chat_set.AdapterSetAccusation;
import com.valtenix.activity.loading.ActivityLoading;
import com.valtenix.model.ConfigItem;
import com.valtenix.util_pack.app_config.ToolTextView;
import com.valtenix.util_pack.pack_http.accusation.PackAccusationDown;
import com.valtenix.util_pack.pack_http.accusation.PackAccusationUp;
import com.valtenix.util_pack.pack_http.config.PackGetConfigDictDown;
import com.valtenix.util_pack.pack_http.config.PackGetConfigDictUp;
import com.valtenix.util_pack.pack_http.httpbase.HttpRunable;
import com.valtenix.util_pack.view.DialogListener;
import com.valtenix.util_pack.view.ToolBitmap;
import com.valtenix.util_pack.view.TxtHanSerifBold;
import com.valtenix.util_pack.view.TxtHanSerifRegular;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubBase extends ActivitySliFinishBase {

    // -------------------------------------------------------------------------------
    // start 专门针对一些通用的子页面的主页面，主要在这个逻辑下面添加解析
    //-------------------------------------------------------------------------------
    // 屏幕宽度对象
    public DisplayMetrics outMetrics = new DisplayMetrics();

    private ImageView btnBack;//黑色返回
    private TextView rightbtn;//右边按钮的设置
    private ImageView rightImg;//右边按钮的设置
    private View head_layout;//顶部的标题
    private View base_root_view;//父布局
    private RelativeLayout dialog_style_layout;//dialog的布局
    private LinearLayout dialog_content;//dialog内容

    private TextView text_title;//顶部的标题

    /**
     * Read only when the disProgressToNext message fires, so each call to dimissProgressDialogData
     * overwrites the target of any earlier pending call.
     */
    private Class nextClass;//跳转的下个页面
    /**
     * Read together with nextClass when the delayed message fires; when true the page finishes
     * after the optional navigation.
     */
    private boolean finishAct;//是否要关闭自己页面


    //取消对话框的按钮
    public  LinearLayout dialog_button_layout;
    /**
     * Reassigned by every showDialogBtn call to the button row of the freshly inflated layout, so
     * it refers only to the most recent confirm dialog.
     */
    public LinearLayout layout_second_layout;


    private TextView text_dialog_title_msg;//dialog标题
    private TxtHanSerifRegular text_dialog_msg_remark;//dialog备注

    private TextView text_dialog_msg;//dialog的消息
    private TextView pop_btn_left;//dialog的左按钮
    private TextView pop_btn_right;//dialog的右按钮

    /**
     * Replaced on each showDialogBtn call; the button listeners read it at click time, so they
     * always report to the listener of the latest dialog.
     */
    private DialogListener dialogInterface;

    private TxtHanSerifRegular text_dialog_msg_data;

    private TextView txtprogress;//loading的文字
    /**
     * Largest visible-frame bottom seen so far; it only grows and serves as the keyboard-hidden
     * baseline for measuring keyboard height.
     */
    private int tempMaxBtn = 0;//记录可视区域的最大底部
    /**
     * Created on the first animated showDialog and reused after that; both animators stay bound to
     * dialog_content.
     */
    private ObjectAnimator mObjectAnimator01X;
    private ObjectAnimator mObjectAnimator01Y;

    /**
     * Attached to the horizontal scale animator only; every callback is empty.
     */
    private Animator.AnimatorListener animationListener01 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    private Animator.AnimatorListener animationListener108 = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    /**
     * Controls whether a tap on the overlay or the back key closes the dialog; each show helper
     * sets it for its own dialog.
     */
    private boolean outDimiss = true;
    /**
     * Decides whether showDialog plays the scale-in animation; it keeps whatever value the last
     * helper set.
     */
    private boolean animShow = true;

    /**
     * Subclasses may override this to supply another shell layout, which must still contain every
     * id that onCreate looks up.
     */
    protected int getBaseLayoutResId() {
        return R.layout.activity_base;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the parent's setContentView directly because this class's override expects
        // layout_content_other, which exists only after the shell is inflated here.
        super.setContentView(getBaseLayoutResId());
        // Turns off the swipe-back gesture inherited from the parent activity for every page built
        // on this base.
        getSwipeBackLayout().setEnableGesture(false);//关闭滚动功能
        // 屏幕宽度
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        // These lookups need the shell already in place, so subclasses must call super.onCreate
        // before their own setContentView.
        base_root_view = findViewById(R.id.base_root_view);
        rightImg = (ImageView) findViewById(R.id.rightImg);
        dialog_style_layout = (RelativeLayout) findViewById(R.id.dialog_style_layout);
        dialog_content = (LinearLayout) findViewById(R.id.dialog_content);
        head_layout = findViewById(R.id.head_layout);
        text_title = (TextView) findViewById(R.id.text_title);
        rightbtn = (TextView) findViewById(R.id.rightbtn);

        btnBack=(ImageView)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBlackButtonClick();
            }
        });
        setBlackFull();

        try {

            //获取activity最根部的view,注意不是setContentView设置的view而是最顶部的view
            final View decorView = getWindow().getDecorView();

            //获取Activity中content view
            final View contentView = findViewById(android.R.id.content);
            // The listener fires on every layout pass of the window, so rootViewChange is called
            // repeatedly, not only when the keyboard state changes.
            ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = getGlobalLayoutListener(decorView, contentView);
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 修改标题
     * @param title
     */
    public TextView setTitleText(String title){
        // Returns the title view so callers can style it further after setting the text.
        text_title.setText(title);
        return text_title;
    }

    /**
     * 隐藏标题栏
     */
    public void hitTitleBar(){
        // Uses GONE, so the title bar takes no space and the content moves up into it.
        head_layout.setVisibility(View.GONE);
    }



    /**
     * 隐藏返回按钮
     * @param hide
     */
    public void hitBlackImg(boolean hide){
        if(hide){
            btnBack.setVisibility(View.GONE);
        }else{
            btnBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates the subclass layout with no parent and adds it to layout_content_other at
     * match_parent size; a second call adds another layout rather than replacing the first.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflates with the application context instead of the activity and with a null root, so
        // the root's own layout params are replaced by lp.
        View layout_other = inflater.inflate(layoutResID, null);
        ViewGroup layout_content_other = (ViewGroup) findViewById(R.id.layout_content_other);
        layout_content_other.addView(layout_other, lp);
    }

    /**
     * 设置右上角图片
     * @param imgid
     * @param cl
     */
    protected ImageView setRightImg(int imgid, View.OnClickListener cl) {
        // Shows the image view, which may start hidden in the shell, and returns it so callers can
        // adjust it further.
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(imgid);
        rightImg.setOnClickListener(cl);
        return rightImg;
    }

    /**
     * 设置文字连接,使用这个接口的父页面必须是这个ActivitySubBase
     * @param text
     * @param cl
     */
    protected TextView setRightText(String text, View.OnClickListener cl) {
        // Works like setRightImg but for the text button; both can be visible at once.
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setText(text);
        rightbtn.setOnClickListener(cl);
        return rightbtn;
    }

    /**
     * 点击返回按钮
     */
    protected void onBlackButtonClick(){
        finish();
    }


    /**
     * Measures keyboard height as the drop of the visible frame's bottom below the largest bottom
     * seen. For example, with a baseline of 2340 and a keyboard raising the bottom to 1500, the
     * difference is 840 and rootViewChange(false) is called; when the keyboard closes the bottom
     * returns to 2340 and rootViewChange(true) follows.
     */
    private ViewTreeObserver.OnGlobalLayoutListener getGlobalLayoutListener(final View decorView, final View contentView) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    //获取当前界面可视部分
                    final Rect r = new Rect();
                    decorView.getWindowVisibleDisplayFrame(r);

                    if (r.bottom > tempMaxBtn) {
                        tempMaxBtn = r.bottom;
                    }

                    //获取屏幕的高度
                    int screenHeight = decorView.getContext().getResources().getDisplayMetrics().heightPixels;

                    //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                    int heightDifference = tempMaxBtn - r.bottom;
                    // The baseline was just raised to at least r.bottom, so the difference is
                    // already zero or more here; the clamp is only a guard.
                    if (heightDifference < 0)
                        heightDifference = 0;


                    int rangag = getWindowManager().getDefaultDisplay().getHeight();
                    // Any non-zero difference counts as keyboard shown, so a smaller visible frame
                    // for another reason is also reported as keyboard shown.
                    if (heightDifference != 0) {
                        // 软键盘弹出
                        rootViewChange(false);
                    } else {
                        rootViewChange(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Hook for subclasses, empty by default: hit is true when no keyboard height is measured and
     * false while the keyboard takes space.
     */
    protected void rootViewChange(boolean hit) {

    }
    //--------------------------------------------------------------------
    // start dialog的处理
    //--------------------------------------------------------------------

    /**
     * 设置dialog的内容
     *
     * @param view
     */
    public void setDialogView(View view) {
        // Replaces any previous dialog content and resets the width to the default, so callers
        // that need another size must call setDialogWH afterwards.
        dialog_content.removeAllViews();
        dialog_content.addView(view);
        setDefW();
    }

    public void setDefW() {
        // Sets the width to three quarters of the screen and lets the height wrap the content; for
        // example, 1080 px becomes 810 px.
        setDialogWH((int) (outMetrics.widthPixels * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * 显示dialog
     */
    public void showDialog() {
        // On the first animated show, two 300 ms animators are created that scale dialog_content
        // from half size to full on each axis; both start together on every animated show.
        if (animShow) {
            if (mObjectAnimator01X == null) {
                mObjectAnimator01X = ObjectAnimator.ofFloat(dialog_content, "scaleX", 0.5f, 1f);
                mObjectAnimator01X.setDuration(300);
                mObjectAnimator01X.addListener(animationListener01);

                mObjectAnimator01Y = ObjectAnimator.ofFloat(dialog_content, "scaleY", 0.5f, 1f);
                mObjectAnimator01Y.setDuration(300);
            }

            mObjectAnimator01X.start();
            mObjectAnimator01Y.start();
        }
        // The blurred background is set before the overlay is made visible.
        setBackGroundDialog();
        dialog_style_layout.setVisibility(View.VISIBLE);
        // Registers the overlay and content click listeners again on every show; outDimiss is read
        // at click time, so a later canOutSizeDimiss call still takes effect.
        canOutDimiss();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is visible, back either closes the dialog, when outDimiss is true, or
        // is swallowed; a progress dialog sets outDimiss false, so back does nothing until it is
        // dismissed in code.
        if (dialog_style_layout.getVisibility() == View.VISIBLE) {
            if (outDimiss) {
                dialog_style_layout.setVisibility(View.GONE);
                dialogHit();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hook called after the overlay is hidden by back, an outside tap or hitDialog; empty by
     * default.
     */
    public void dialogHit() {
    }

    /**
     * 点击消失
     */
    public void canOutSizeDimiss(boolean canClick) {
        outDimiss = canClick;
    }

    /**
     * dialog显示的时候是否有动画
     *
     * @param isAdd
     */
    public void addAnimShow(boolean isAdd) {
        animShow = isAdd;
    }

    /**
     * 点击dialog外面消失，设置这个接口必须先设置布局
     */
    private void canOutDimiss() {
        // Taps on the overlay outside the content close the dialog only when outDimiss is true.
        dialog_style_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outDimiss) {
                    dialog_style_layout.setVisibility(View.GONE);
                    dialogHit();
                }
            }
        });
        // This empty listener consumes taps on the content so they do not fall through to the
        // overlay listener and close the dialog.
        dialog_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 设置模糊的背景
     */
    public void setBackGroundDialog() {
        // Captures the page as a bitmap, shrinks it when it is large, blurs it with radius 10 and
        // uses it as the overlay background. Any exception, including a null capture, is printed
        // and leaves the previous background in place.
        Bitmap bitmap = ToolBitmap.getActivityView(ActivitySubBase.this);
        try {

            // 超过512KB时先缩放到720宽
            if (bitmap.getAllocationByteCount() > 524288) {
                Matrix matrix = new Matrix();
                matrix.setScale((float) 720 / (float) bitmap.getWidth(), (float) 720 / (float) bitmap.getWidth());
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
            }
            int size = bitmap.getAllocationByteCount();
            Bitmap resultBitmap = ToolBitmap.blurBitmapB(ActivitySubBase.this, bitmap, 10f);
            dialog_style_layout.setBackground(new BitmapDrawable(resultBitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改dialog的宽高
     *
     * @param inputw
     * @param inputh
     */
    public void setDialogWH(int inputw, int inputh) {
        // Changes the existing layout params of dialog_content in place, so dialog_content must
        // already have params from the shell layout.
        ViewGroup.LayoutParams layoutParams = dialog_content.getLayoutParams();
        layoutParams.height = inputh;
        layoutParams.width = inputw;
        dialog_content.setLayoutParams(layoutParams);
    }

    /**
     * 关闭加载框
     */
    public void hitDialog() {
        // Clears the blurred bitmap by setting a plain color, hides the overlay and calls the
        // dialogHit hook; it does this even when the overlay is already hidden, as in onPause.
        dialog_style_layout.setBackgroundColor(getResources().getColor(R.color.temp_0));
        dialog_style_layout.setVisibility(View.GONE);
        dialogHit();
    }

    /**
     * 获取dialog的文字内容
     *
     * @return
     */
    public TextView getDialogTextView() {
        // Returns the message view of the latest showDialogBtn layout, or null before the first
        // call.
        return text_dialog_msg;
    }

    /**
     * 展示带有确定和取消
     *
     * @param title
     * @param msg
     * @param leftText
     * @param rightText
     * @param inter
     */
    public void showDialogBtn(String title, String msg, String remark, String leftText, String rightText, DialogListener inter, boolean yellowTitle) {
        // Each call inflates a fresh layout and points the shared view fields at it. Title and
        // message are parsed as HTML, and the remark row shows only when the remark is non-empty.
        this.dialogInterface = inter;
        LayoutInflater inflater = LayoutInflater.from(ActivitySubBase.this);
        View layout_dialog_all = inflater.inflate(R.layout.dialog_progerss_message_buler_btn, null);

        setDialogView(layout_dialog_all);
        addAnimShow(true);

        layout_second_layout = (LinearLayout) layout_dialog_all.findViewById(R.id.layout_second_layout);
        dialog_button_layout = (LinearLayout) layout_dialog_all.findViewById(R.id.dialog_button_layout);
        text_dialog_title_msg = (TextView) layout_dialog_all.findViewById(R.id.text_dialog_title_msg);

        text_dialog_msg_remark = (TxtHanSerifRegular) layout_dialog_all.findViewById(R.id.text_dialog_msg_remark);
        if(!TextUtils.isEmpty(remark)){
            text_dialog_msg_remark.setVisibility(View.VISIBLE);
            text_dialog_msg_remark.setText(remark);
        }else{
            text_dialog_msg_remark.setVisibility(View.GONE);
        }

        text_dialog_msg = (TextView) layout_dialog_all.findViewById(R.id.text_dialog_msg);
        pop_btn_left = (TextView) layout_dialog_all.findViewById(R.id.pop_btn_left);
        pop_btn_right = (TextView) layout_dialog_all.findViewById(R.id.pop_btn_right);

        if (yellowTitle) {
            text_dialog_title_msg.setTextColor(getResources().getColor(R.color.txtYellow));
        } else {
            text_dialog_title_msg.setTextColor(getResources().getColor(R.color.textWhile));
        }

        text_dialog_title_msg.setText(Html.fromHtml(title));
        text_dialog_msg.setText(Html.fromHtml(msg));
        text_dialog_msg.setTextColor(getResources().getColor(R.color.textWhile));

        // Each button hides the dialog first, then passes its own label text to the listener, so
        // the listener tells the buttons apart by text; two equal labels cannot be told apart.
        pop_btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                if (dialogInterface != null) {
                    dialogInterface.click(pop_btn_left.getText().toString());
                }
            }
        });

        pop_btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitDialog();
                if (dialogInterface != null) {
                    dialogInterface.click(pop_btn_right.getText().toString());
                }
            }
        });

        pop_btn_left.setText(leftText);
        pop_btn_right.setText(rightText);

        // Both labels empty hides the whole button row. An empty right label keeps one button with
        // a rounded yellow background and hides the second part. Otherwise both parts are shown,
        // even when only the left label is empty.
        if (TextUtils.isEmpty(leftText) && TextUtils.isEmpty(rightText)) {
            dialog_button_layout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(rightText)) {
                dialog_button_layout.setVisibility(View.VISIBLE);
                dialog_button_layout.setBackgroundResource(R.drawable.fillet_yellow_one_deep_radius23);
                layout_second_layout.setVisibility(View.GONE);
            } else {
                dialog_button_layout.setVisibility(View.VISIBLE);
                layout_second_layout.setVisibility(View.VISIBLE);
            }

        }

        // The title is hidden when empty, which is decided after the HTML text has already been
        // set.
        if (TextUtils.isEmpty(title)) {
            text_dialog_title_msg.setVisibility(View.GONE);
        } else {
            text_dialog_title_msg.setVisibility(View.VISIBLE);
        }
        // Confirm dialogs can be closed by back or an outside tap; in that case neither button
        // callback runs, only dialogHit.
        canOutSizeDimiss(true);
        showDialog();
    }

    public void showDialogBtn(String title, String msg, String leftText, String rightText, DialogListener inter, boolean yellowTitle) {
        // Passes an empty remark, so the remark row is hidden.
        showDialogBtn(title, msg, "", leftText, rightText, inter, yellowTitle);
    }

    public void showDialogBtn(String title, String msg, String leftText, String rightText, DialogListener inter) {
        // Defaults to a white title.
        showDialogBtn(title, msg, leftText, rightText, inter, false);
    }

    /**
     * 展示pg
     */
    public void showProgressDialog() {
        // An empty message hides the progress text and leaves only the indicator.
        showProgressDialog("");
    }

    /**
     * 展示pg
     */
    public void showProgressDialog(String msg) {
        // Shows a square progress box a third of the screen wide, for example 360x360 on a 1080 px
        // screen, without animation. Both branches use the same size and differ only in showing
        // the text.
        LayoutInflater inflater = LayoutInflater.from(ActivitySubBase.this);
        View layout_dialog_all = inflater.inflate(R.layout.dialog_progerss, null);
        txtprogress = (TextView) layout_dialog_all.findViewById(R.id.txtprogress);
        setDialogView(layout_dialog_all);
        addAnimShow(false);
        if (TextUtils.isEmpty(msg)) {
            setDialogWH(outMetrics.widthPixels / 3, outMetrics.widthPixels / 3);
            txtprogress.setVisibility(View.GONE);
        } else {
            setDialogWH(outMetrics.widthPixels / 3, outMetrics.widthPixels / 3);
            txtprogress.setVisibility(View.VISIBLE);
            txtprogress.setText(msg);
        }
        // Back and outside taps are ignored, so the caller must end it with dimissProgress or
        // hitDialog.
        canOutSizeDimiss(false);//不能点击
        showDialog();
    }

    /**
     * 展示图案
     */
    public void showProgressCommitFinish() {
        // Reads fresh display metrics instead of outMetrics and shows a square a quarter of the
        // screen wide, for example 270 px on a 1080 px screen.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        LayoutInflater inflater = LayoutInflater.from(ActivitySubBase.this);
        View layout_dialog_all = inflater.inflate(R.layout.dialog_progerss_finish, null);
        txtprogress = (TextView) layout_dialog_all.findViewById(R.id.txtprogress);
        setDialogView(layout_dialog_all);
        addAnimShow(true);
        setDialogWH(dm.widthPixels / 4, dm.widthPixels / 4);
        showDialog();
        // Set after showDialog, which works because outDimiss is read only when a tap or back
        // happens.
        canOutSizeDimiss(true);
    }

    /**
     * 关闭pg
     */
    public void dimissProgress() {
        // Same as hitDialog, so it also closes any other dialog showing in the overlay.
        hitDialog();
    }

    /**
     * 延时关闭dialog后跳转页面
     *
     * @param delay
     * @param next
     */
    public void dimissProgressDialogData(long delay, Class next, boolean finish) {
        // Removing pending messages first restarts the delay, so only the latest target and finish
        // flag are used; for example, two calls 100 ms apart with 2000 ms each run once, 2000 ms
        // after the second call.
        nextClass = next;
        finishAct = finish;
        disProgressToNext.removeMessages(0);
        disProgressToNext.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * activity and runs its messages there.
     */
    private Handler disProgressToNext = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the dialog first, then starts nextClass when it is set, then finishes the page
            // when finishAct is set.
            hitDialog();
            if (nextClass != null) {
                Intent mIntent = new Intent(ActivitySubBase.this, nextClass);
                ActivitySubBase.this.startActivity(mIntent);
            }
            if (finishAct) {
                finish();
            }
        }
    };

    /**
     * 延时关闭dialog
     */
    private Handler handlerDimiss = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hitDialog();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a pending auto-dismiss and hides any dialog when the page pauses; the
        // disProgressToNext message is not removed here, so a delayed navigation can still fire
        // after a pause.
        handlerDimiss.removeMessages(0);
        hitDialog();//直接关闭掉dialog
    }

    /**
     * 3秒对话框消失
     *
     * @param info 显示信息
     */
    public void show3SecondDimiss(String info) {
        // Does nothing for empty or null text. Otherwise it shows the HTML message, blocks back
        // and outside taps, and schedules a close after 3000 ms, restarting the timer if one is
        // pending. The animation follows whatever animShow the previous helper left.
        if (!TextUtils.isEmpty(info)) {
            LayoutInflater inflater = LayoutInflater.from(ActivitySubBase.this);
            View layout_dialog_all = inflater.inflate(R.layout.dialog_progerss_message, null);
            text_dialog_msg_data = (TxtHanSerifRegular) layout_dialog_all.findViewById(R.id.text_dialog_msg);
            setDialogView(layout_dialog_all);

            text_dialog_msg_data.setText(Html.fromHtml(info));
            canOutSizeDimiss(false);
            showDialog();
            handlerDimiss.removeMessages(0);
            handlerDimiss.sendEmptyMessageDelayed(0, 3000);
        }
    }


    /**
     * 相机权限
     */
    public boolean checkCamera(int code) {
        // Below Android M it returns true with no check. Otherwise it returns true only when both
        // microphone and camera are granted; if either is missing it requests both with the
        // caller's code and returns false, and the outcome arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            String[] permission = {
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
            };
            if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, permission[1]) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permission, code);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * 检查权限
     */
    protected boolean checkPermissionLoding() {
        // Collects every listed permission that is not granted and requests them in one batch with
        // ActivityLoading.REQ_PERMISSION_CODE, returning false when a request is made. Entries
        // checked through isRuntimePermissionMissing are added only when the system lists them as
        // runtime-grantable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (isRuntimePermissionMissing(Manifest.permission.READ_LOGS)) {
                permissionList.add(Manifest.permission.READ_LOGS);
            }
            if (isRuntimePermissionMissing(Manifest.permission.SET_DEBUG_APP)) {
                permissionList.add(Manifest.permission.SET_DEBUG_APP);
            }
            if (isRuntimePermissionMissing(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                permissionList.add(Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.GET_ACCOUNTS);
            }
            if (isRuntimePermissionMissing(Manifest.permission.WRITE_APN_SETTINGS)) {
                permissionList.add(Manifest.permission.WRITE_APN_SETTINGS);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.INTERNET);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionList.size() != 0) {
                // The one-element array is only a type hint: the list has at least one entry here,
                // so toArray returns an array sized to the list.
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[1]), ActivityLoading.REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * True only when the permission is not granted and can be granted by a runtime request.
     */
    private boolean isRuntimePermissionMissing(String permission) {
        // Returns false when the permission is already granted or unknown to the package manager.
        // Otherwise it returns true only when the base protection level is dangerous; for example,
        // a signature-level permission that is not granted returns false and is never requested.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            PermissionInfo info = getPackageManager().getPermissionInfo(permission, 0);
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 长信息
     *
     * @param title
     * @param info
     * @param btnText
     * @param listener
     */
    public void showLongInfoDialog(String title, String info, String btnText, View.OnClickListener listener) {
        // Uses local view variables that shadow the fields of the same names, so the fields still
        // point at the last confirm dialog.
        LayoutInflater inflater = LayoutInflater.from(ActivitySubBase.this);
        View layout_dialog_all = inflater.inflate(R.layout.item_cropy_msi, null);
        TextView text_dialog_title_msg = (TextView) layout_dialog_all.findViewById(R.id.text_dialog_title_msg);
        TextView text_dialog_msg = (TextView) layout_dialog_all.findViewById(R.id.text_dialog_msg);
        TxtHanSerifBold text_dialog_btn = (TxtHanSerifBold) layout_dialog_all.findViewById(R.id.text_dialog_btn);
        LinearLayout dialog_button_layout = (LinearLayout) layout_dialog_all.findViewById(R.id.dialog_button_layout);

        if (TextUtils.isEmpty(title)) {
            text_dialog_title_msg.setVisibility(View.GONE);
        } else {
            text_dialog_title_msg.setText(title);
        }

        text_dialog_msg.setText(Html.fromHtml(info));
        text_dialog_btn.setText(btnText);

        setDialogView(layout_dialog_all);
        showDialog();
        // The click listener goes on the button row, not on the text view, and it does not close
        // the dialog; the caller's listener must call hitDialog if needed.
        dialog_button_layout.setOnClickListener(listener);
        canOutSizeDimiss(true);

    }





    //--------------------------------------------------------------------
    // end dialog的处理
    //--------------------------------------------------------------------


    //---------------------------------------------------------------------
    //   举报--------------------------------------------------------------
    //---------------------------------------------------------------------
    ImageView user_sex;//性别
    private TxtHanSerifRegular txtCount;//统计文字数量
    private ImageView user_icon;//用户头像
    private GridView gridView;//举报理由列表
    private TextView user_name;//用户名
    private EditText inputEdit;//输入框文字
    private Button btn_commit;//提交按钮
    private AdapterSetAccusation adapterSetAccusation;

    /**
     * 举报页面
     */
    public void accusation(final String hisName, final String targetUserId, final String picHead, final String sex) {
        // Returns early when the page is closing. Otherwise it shows a progress dialog and fetches
        // the report reasons from the config dictionary under the key AccusationType.
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }
        showProgressDialog();
        PackGetConfigDictUp packGetConfigDictUp = new PackGetConfigDictUp("AccusationType");
        packGetConfigDictUp.start(new PackGetConfigDictDown(), new HttpRunable.HttpListener<PackGetConfigDictDown>() {
            @Override
            public void result(PackGetConfigDictDown res) {

                // The request may finish after the page has begun closing, so the checks are
                // repeated before touching any views.
                if (isFinishing()) {
                    return;
                }
                if (isDestroyed()) {
                    return;
                }

                dimissProgress();
                // The form appears only for a successful response with a non-empty list; a success
                // with no reasons just closes the progress dialog, and a failure shows the error
                // text as a toast.
                if (res.reqSucc) {
                    if (res.getData() != null) {
                        if (res.getData().getList() != null) {
                            if (res.getData().getList().size() > 0) {
                                handleShowReport(res.getData().getList(), hisName, targetUserId, picHead, sex);
                            }
                        }
                    }
                } else {
                    showToast(res.errStr);
                }
            }
        });

    }

    /**
     * 举报页面
     */
    private void handleShowReport(List<ConfigItem> reasons, final String name, final String userid, String hiconUrl, String sex) {
        // Builds the report form in a fresh layout and points the shared fields at it, so only one
        // form is live at a time.
        LayoutInflater inflater = LayoutInflater.from(ActivitySubBase.this);
        View layout_dialog_all = inflater.inflate(R.layout.item_acccusation, null);
        //举报
        btn_commit = (Button) layout_dialog_all.findViewById(R.id.btn_commit);
        inputEdit = (EditText) layout_dialog_all.findViewById(R.id.inputEdit);
        //举报
        user_sex = (ImageView) layout_dialog_all.findViewById(R.id.user_sex);//性别
        txtCount = (TxtHanSerifRegular) layout_dialog_all.findViewById(R.id.txtCount);//字数
        user_icon = (ImageView) layout_dialog_all.findViewById(R.id.user_icon);//头像
        gridView = (GridView) layout_dialog_all.findViewById(R.id.gridView);//举报理由
        user_name = (TextView) layout_dialog_all.findViewById(R.id.user_name);//用户名

        //设置字体
        ToolTextView.getInstance().setTextHanserBold(btn_commit);
        ToolTextView.getInstance().setTextHnaserRegular(inputEdit);
        adapterSetAccusation = new AdapterSetAccusation(reasons);
        // A sex value of "1" selects the male badge and placeholders; any other value takes the
        // female branch. Both branches crop the avatar to a circle.
        if (sex.equals("1")) {
            user_sex.setImageResource(R.mipmap.icon_main_man);
            Glide.with(this).load(hiconUrl).
                    placeholder(R.mipmap.default_man).
                    error(R.mipmap.default_man_err).
                    apply(new RequestOptions().transform(new CircleCrop())).
                    into(user_icon);
        } else {
            Glide.with(this).load(hiconUrl).
                    placeholder(R.mipmap.defimg_woman).
                    error(R.mipmap.defimg_woman).
                    apply(new RequestOptions().transform(new CircleCrop())).
                    into(user_icon);
            Glide.with(this).
                    load(hiconUrl).
                    apply(new RequestOptions().transform(new CircleCrop())).
                    into(user_icon);
            user_sex.setImageResource(R.mipmap.icon_main_woman);
        }

        user_name.setText(name);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Updates the counter and caps the text at 140 characters. Pasting 150 characters
                // first shows (150/140), then the setText call re-enters this method with 140
                // characters and the counter reads (140/140).
                txtCount.setText("(" + s.toString().length() + "/140)");
                if (s.toString().length() > 140) {
                    inputEdit.setText(s.toString().substring(0, 140));
                }
            }
        });
        // The adapter holds the reason list; its click position is read when the form is
        // submitted.
        gridView.setAdapter(adapterSetAccusation);
        setDialogView(layout_dialog_all);
        showDialog();
        // The form can be closed by back or an outside tap without submitting.
        canOutSizeDimiss(true);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String desc = inputEdit.getText().toString().trim();
                // A position of -1 means no reason is selected; a toast asks the user to pick one
                // and the form stays open.
                int pos = adapterSetAccusation.getClickPos();
                if (pos == -1) {
                    showToast("请选择举报原因");
                    return;
                }
                hitDialog();
                showProgressDialog();
                PackAccusationUp packAccusationUp = new PackAccusationUp();
                packAccusationUp.target_id = userid;
                // Sends the reason as its one-based position in the list; for example, the third
                // item, position 2, sends "3".
                packAccusationUp.type_id = pos + 1 + "";
                packAccusationUp.remark = desc;
                packAccusationUp.start(new PackAccusationDown(), new HttpRunable.HttpListener<PackAccusationDown>() {
                    @Override
                    public void result(PackAccusationDown res) {

                        // The result replaces the progress dialog with a 3-second message, either
                        // the success text or the server's error text.
                        dimissProgress();
                        if (res.reqSucc) {
                            show3SecondDimiss(getString(R.string.accousationed));
                        } else {
                            show3SecondDimiss(res.errStr);
                        }
                    }
                });
            }
        });
    }

    //---------------------------------------------------------------------
    //   end 举报
    //---------------------------------------------------------------------

    /**
     * 麦克风权限
     */
    public boolean checkMic() {
        // Below Android M it returns true. Otherwise it requests whichever of record-audio and
        // modify-audio-settings is missing, using ActivityLoading.REQ_PERMISSION_CODE rather than
        // a caller code, and returns false when it makes a request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.MODIFY_AUDIO_SETTINGS);
            }
            if (permissionList.size() != 0) {
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[1]), ActivityLoading.REQ_PERMISSION_CODE);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }
}
