/*
 * Bottom dialog that collects one piece of text. When shown, it focuses the input and opens the
 * keyboard. The confirm button hands the trimmed text to the TxtChangeListener, then hides the
 * keyboard and dismisses, while tapping the background view only hides and dismisses. Cancelling,
 * dismissing and detaching from the window each hide the keyboard as well.
 */
package com.valtenix.activity.create_party;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.valtenix.R;
import com.valtenix.util_pack.system.EdtWatch;
import com.valtenix.util_pack.view.KeyBoardUtils;
import com.valtenix.util_pack.view.ResizeLinearLayout;
import com.valtenix.util_pack.view.dialog.BottomDialog;

public class InputCommentDialog extends BottomDialog implements ResizeLinearLayout.OnResizeLayoutListener {

	private ResizeLinearLayout mRootContainer;

	private EditText mInput;
	private Button sure;

	private View extraView;

	/**
	 * Holds the height last reported by the resizing root layout, and is only updated when that
	 * layout reports the keyboard as shown.
	 */
	private int mKeyboardHeight;

	private String hitTxt = "";

	private TxtChangeListener listener;

	private int limit;

	public InputCommentDialog(Context context, String hint){
		super(context);
		this.hitTxt = hint;
	}

	/**
	 * Null or empty text leaves the field untouched; otherwise the cursor is moved to the end.
	 * mInput is assigned in init, so this needs init to have run first.
	 */
	public void setDefText(String text){
		if(!TextUtils.isEmpty(text)){
			mInput.setText(text);
			mInput.setSelection(text.length());
		}
	}

	public void setTextChangeListener(TxtChangeListener listener){
		this.listener = listener;
	}

	/**
	 * Each call registers another EdtWatch on the field, so calling it twice leaves both watchers
	 * active.
	 */
	public void setLimimit(int max){
		this.limit = max;
		mInput.addTextChangedListener(new EdtWatch(mInput, max));
	}

	@Override
	protected void init(final Context context){
		super.init(context);
		mRootContainer = (ResizeLinearLayout) findViewById(R.id.root);
		sure = (Button) findViewById(R.id.btn_sure);
		mInput = (EditText) findViewById(R.id.et_input);
		extraView = findViewById(R.id.sv_bg);

		mRootContainer.setListener(this);

		mInput.setHint(hitTxt);

		mInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// When the finger lifts, the background view is pinned to its current height. It
				// is released after two chained 200 ms delays, about 400 ms in all.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					lockContentHeight();
					mInput.postDelayed(new Runnable() {
						@Override
						public void run() {
							unlockContentHeightDelayed();
						}
					}, 200L);
				}
				// Returning false lets the EditText still handle the touch itself, placing the
				// cursor and taking focus.
				return false;
			}
		});

		extraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the text is discarded but the dialog still closes.
				if(null != listener){
					listener.changeAfter(mInput.getText().toString().trim());
				}
				hideKeyboard();
				dismiss();
			}
		});

		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				mInput.requestFocus();
				mInput.setEnabled(true);
				KeyBoardUtils.showKeyboard(mInput, context);
			}
		});

		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				hideKeyboard();
			}
		});

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				hideKeyboard();
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		hideKeyboard();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void show(){
		super.show();
		// Attributes are applied after super.show(), making the window fill the screen from the
		// bottom with no decor padding.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(lp);
	}

	private void hideKeyboard() {
		View focusedView = getCurrentFocus();
		// Only a focused EditText triggers hiding; any other focused view, or none, does nothing.
		if (focusedView instanceof EditText) {
			focusedView.clearFocus();
			((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					focusedView.getWindowToken(), 0);
		}
	}

	private void lockContentHeight() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) extraView.getLayoutParams();
		// Fixes the background view at its measured pixel height with weight 0. It no longer takes
		// leftover space by weight until unlockContentHeightDelayed sets the weight back to 1.
		params.height = extraView.getHeight();
		params.weight = 0.0F;
	}

	private void unlockContentHeightDelayed() {
		mInput.postDelayed(new Runnable() {
			@Override
			public void run() {
				((LinearLayout.LayoutParams) extraView.getLayoutParams()).weight = 1.0F;
			}
		}, 200L);
	}

	private int getSoftButtonsBarHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		//这个方法获取可能不是真实屏幕的高度
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		//获取当前屏幕的真实高度
		getWindow().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int realHeight = metrics.heightPixels;
		// This is the difference between the real and usable display heights. For example, 2340
		// real and 2210 usable gives 130, while equal heights give 0.
		if (realHeight > usableHeight) {
			return realHeight - usableHeight;
		} else {
			return 0;
		}
	}

	@Override
	public void onResizeChanged(boolean shown, int keyboardHeightPlus) {
		// Hide events leave the stored height unchanged.
		if(shown){
			mKeyboardHeight = keyboardHeightPlus;
		}
	}


	@Override
	protected int getDialogLayoutRes() {
		return R.layout.dialog_input_comment;
	}

	public interface TxtChangeListener{
		void changeAfter(String input);
	}
}
