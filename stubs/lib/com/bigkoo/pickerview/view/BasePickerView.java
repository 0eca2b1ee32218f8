/* Stand-in for Android-PickerView 3.x (wheel picker library): the bottom dialog shared by the pickers, with a title bar (cancel, title, confirm) over a row of styled WheelViews. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;

/**
 * Builds its views when created, so wheels can be filled before {@link #show()}; the dialog
 * itself is made on the first show. Confirm hands the selection to the subclass and closes.
 */
public abstract class BasePickerView {

    /** Look and behaviour collected by the pickers' Builders. */
    public static class Style {
        public String submitText;
        /** No cancel button when null. */
        public String cancelText;
        /** One title for the bar, or one heading per wheel. */
        public String[] titles;
        public int subCalSize = 17;
        public int titleSize = 18;
        public int titleColor = 0xff000000;
        public int submitColor = 0xff057dff;
        public int cancelColor = 0xff057dff;
        public int titleBgColor = 0xfff5f5f5;
        public int bgColor = 0xffffffff;
        public int contentTextSize = 18;
        public int textColorCenter = 0xff2a2a2a;
        public int textColorOut = 0xffa8a8a8;
        public float lineSpacingMultiplier = 1.6f;
        public Typeface typeface;
        public boolean outSideCancelable = true;
    }

    protected final Context context;
    protected final Style style;
    private final LinearLayout rootView;
    private final LinearLayout wheelsLayout;
    private LinearLayout headingsLayout;
    private Dialog dialog;

    protected BasePickerView(Context context, Style style) {
        this.context = context;
        this.style = style;
        float density = context.getResources().getDisplayMetrics().density;

        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(style.titleBgColor);
        int padding = (int) (12 * density);
        titleBar.setPadding(padding, 0, padding, 0);
        rootView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        if (style.cancelText != null) {
            TextView cancel = barText(style.cancelText, style.cancelColor, style.subCalSize);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            titleBar.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        boolean oneTitle = style.titles != null && style.titles.length == 1;
        TextView title = barText(oneTitle ? style.titles[0] : "", style.titleColor, style.titleSize);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        TextView submit = barText(style.submitText != null ? style.submitText : context.getString(android.R.string.ok),
                style.submitColor, style.subCalSize);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dismiss();
            }
        });
        titleBar.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (style.titles != null && style.titles.length > 1) {
            headingsLayout = new LinearLayout(context);
            headingsLayout.setOrientation(LinearLayout.HORIZONTAL);
            headingsLayout.setBackgroundColor(style.bgColor);
            headingsLayout.setPadding(0, (int) (8 * density), 0, 0);
            rootView.addView(headingsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setBackgroundColor(style.bgColor);
        rootView.addView(wheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView barText(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /**
     * Adds a styled wheel to the row; wheels share the width equally. With per-wheel titles the
     * n-th wheel gets the n-th heading.
     */
    protected WheelView addWheel(boolean cyclic) {
        WheelView wheel = new WheelView(context);
        wheel.setTextSize(style.contentTextSize);
        wheel.setTextColorCenter(style.textColorCenter);
        wheel.setTextColorOut(style.textColorOut);
        wheel.setLineSpacingMultiplier(style.lineSpacingMultiplier);
        if (style.typeface != null) {
            wheel.setTypeface(style.typeface);
        }
        wheel.setCyclic(cyclic);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (headingsLayout != null) {
            int n = headingsLayout.getChildCount();
            TextView heading = barText(n < style.titles.length ? style.titles[n] : "", style.textColorCenter, style.subCalSize);
            if (style.typeface != null) {
                heading.setTypeface(style.typeface);
            }
            headingsLayout.addView(heading, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return wheel;
    }

    /** Shows or hides a wheel together with its heading. */
    protected void setWheelVisible(WheelView wheel, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        wheel.setVisibility(visibility);
        if (headingsLayout != null) {
            View heading = headingsLayout.getChildAt(wheelsLayout.indexOfChild(wheel));
            if (heading != null) {
                heading.setVisibility(visibility);
            }
        }
    }

    /** Confirm was tapped; v is the confirm button. The dialog closes afterwards. */
    protected abstract void onSubmit(View v);

    public void show() {
        if (dialog == null) {
            // This stub always puts the picker in a plain bottom Dialog and shows it with no slide
            // animation, whereas the library's picker, unless it is set up as a dialog, adds its
            // view to the activity's decor view and animates it in from the bottom.
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(style.outSideCancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            // The picker closes at once here; the library plays its slide-out animation before it
            // removes the view.
            dialog.dismiss();
        }
    }
}
