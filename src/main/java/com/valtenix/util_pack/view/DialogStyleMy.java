/*
 * A dialog that places a caller view between a title and up to three buttons: positive, negative
 * and neutral. The constructors chain down to one that stores the labels and the listener before
 * calling setContentView. This order matters because the override builds the button row from those
 * fields and creates titleTextView, which setTitle then fills with the app name. Button taps
 * report the current label to the DialogListener without dismissing the dialog. changeBtnTxt
 * relabels the existing buttons, and setdialogwidth fixes the width, the position and the back-key
 * behaviour.
 */
package com.valtenix.util_pack.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtenix.R;

/**
 * dialog 格式1
 * 中间是传入的布局
 * 底部是button 可以右2 可以左右1
 */

public class DialogStyleMy extends Dialog {
	private TextView titleTextView;
	private Button negativeButton;
	private Button positiveButton;
	private Button neutralbutton;
	private Context context;
	/**
	 * Button labels; an empty label hides its button, and each tap reports the label held at that
	 * moment.
	 */
	private String posistr	=	"";
	private String negastr	=	"";
	private String neutralstr	=	"";
	/**
	 * 构造普通的确定和取消
	 * @param context
	 * @param view
	 * @param posistr
	 * @param negastr
	 * @param dialogListener
	 */
	public DialogStyleMy(Context context, View view, String posistr, String negastr, DialogListener dialogListener) {
		// An empty neutral label hides the neutral button.
		this(context,view,posistr,negastr,"", dialogListener);
	}
	/**
	 * 只有普通的确定按钮
	 */
	public DialogStyleMy(Context context, View view, String posistr, DialogListener dialogListener) {
		// Passes an empty negative label, and the next constructor adds an empty neutral one, so
		// only the positive button shows.
		this(context,view,posistr,"", dialogListener);
	}
	private DialogListener dialogListener;
	public DialogStyleMy(Context context, View view, String posistr, String negastr,String neutralstr, DialogListener dialogListener) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.posistr	=	posistr;
		this.negastr	=	negastr;
		this.neutralstr	=	neutralstr;
		this.dialogListener	=	dialogListener;
		setContentView(view);
		setTitle(context.getString(R.string.app_name));
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	public void setTitle(String title) {
		// titleTextView exists only after setContentView has run.
		titleTextView.setText(title);
	}
	@Override
	public void setContentView(View view) {
		// Each call builds a fresh wrapper and replaces the title view, so a title set earlier has
		// to be set again after another call.
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_parentlayoutthreebutton, null);
		LinearLayout content = (LinearLayout) v.findViewById(R.id.content_layout);
		titleTextView = (TextView) v.findViewById(R.id.title);
		positiveButton = (Button) v.findViewById(R.id.positivebutton);
		positiveButton.setText(posistr);
		if(TextUtils.isEmpty(posistr)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
		}
		negativeButton = (Button) v.findViewById(R.id.negativebutton);
		negativeButton.setText(negastr);
		if(TextUtils.isEmpty(negastr)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
		}
		neutralbutton = (Button) v.findViewById(R.id.neutralbutton);
		neutralbutton.setText(neutralstr);
		if(TextUtils.isEmpty(neutralstr)) {
			neutralbutton.setVisibility(View.GONE);
		} else {
			neutralbutton.setVisibility(View.VISIBLE);
		}
		neutralbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Taps do not dismiss the dialog; the listener has to call dismiss itself if that
				// is wanted.
				dialogListener.click(DialogStyleMy.this.neutralstr);
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogListener.click(DialogStyleMy.this.negastr);
			}
		});
		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogListener.click(DialogStyleMy.this.posistr);
			}
		});
		// The caller view fills the content area of the wrapper.
		content.addView(view,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		super.setContentView(v);
		setdialogwidth(context);
	}
	/**
	 * Relabels only the buttons created by the latest setContentView; the click listeners report
	 * the new labels because they read these fields.
	 */
	public void changeBtnTxt( String posistr, String negastr,String neutralstr) {
		this.posistr	=	posistr;
		this.negastr	=	negastr;
		this.neutralstr	=	neutralstr;
		positiveButton.setText(posistr);
		if(TextUtils.isEmpty(posistr)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			positiveButton.setVisibility(View.VISIBLE);
		}
		negativeButton.setText(negastr);
		if(TextUtils.isEmpty(negastr)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
		}
		neutralbutton.setText(neutralstr);
		if(TextUtils.isEmpty(neutralstr)) {
			neutralbutton.setVisibility(View.GONE);
		} else {
			neutralbutton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 此函数用于设置对话框显示的位置
	 * 以及对话框的宽度
	 */
	private void setdialogwidth(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams params = getWindow().getAttributes(); //获取对话框当前的参数值
		// The division happens first, as integers: a 1080 px wide display gives 1080/11 = 98,
		// times 10 = 980 px.
		params.width  = (display.getWidth()/11)*(10);  // 宽度约为屏幕的90%
		params.gravity = Gravity.CENTER;  //设置对话框固定显示的位置
		this.getWindow().setAttributes(params);
		this.setCancelable(false);//dialog对象不可以取消
		this.setCanceledOnTouchOutside(true);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The back key dismisses directly instead of cancelling, so the dialog closes on
				// back regardless of the cancelable setting.
				if(keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					return true;
				}else {
					return false; //默认返回 false
				}
			}
		});

	}
}
