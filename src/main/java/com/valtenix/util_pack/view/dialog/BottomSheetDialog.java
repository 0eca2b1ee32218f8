/*
 * Builds a bottom sheet on top of the blur dialog. A Builder collects the title, items, item
 * listener and bottom button, and the constructor reads them once to fill a list and a button
 * inside the sheet's container. An item click goes to the builder's listener, and a true result
 * closes the sheet through the animated dismiss. The Builder keeps the one dialog it creates and
 * reuses it for later create and show calls.
 */
package com.valtenix.util_pack.view.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;

import java.util.Arrays;
import java.util.List;

/**
 * 建议使用 BottomSheetDialogFragment
 * @see BottomSheetDialogFragment
 */
@Deprecated
public class BottomSheetDialog extends BottomBlurDialog {

    /**
     * The builder is read only here, so builder changes after create do not reach the dialog.
     */
    public BottomSheetDialog(Builder builder) {
        super(builder.getContext());

        View viewContent = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_bottom_sheet, null);

        TextView btnBottom = (TextView) viewContent.findViewById(R.id.btn_bottom);

        RecyclerView rvItems = (RecyclerView) viewContent.findViewById(R.id.rv_items);
        rvItems.setLayoutManager(new LinearLayoutManager(builder.getContext(), LinearLayoutManager.VERTICAL, false));
        rvItems.setAdapter(new BottomSheetAdapter(new OnDialogItemClickListener() {
            @Override
            public boolean onItemClick(DialogFragment dialog, Object item, int position) {
                OnDialogItemClickListener listener = builder.getListener();
                if (listener != null) {
                    boolean isDismiss = listener.onItemClick(null, item, position);
                    if (isDismiss) {
                        BottomSheetDialog.this.dismiss();
                    }
                    return isDismiss;
                }
                return false;
            }
        }, builder.getItems(), builder.getTitle()));

        // The text and the listener are applied even when the button is hidden.
        btnBottom.setVisibility(builder.isShowBottomButton() ? View.VISIBLE : View.GONE);
        btnBottom.setText(builder.getBottomButtonText());
        btnBottom.setOnClickListener(builder.getBottomListener());

        setContainerContentView(viewContent);
    }

    public static class Builder {
        private Context context;
        private OnDialogItemClickListener<String> listener;
        private List<String> items;
        private String title;

        private boolean showBottomButton = true;
        private String bottomButtonText;
        private View.OnClickListener bottomListener;

        /**
         * The dialog made by create. The default bottom listener reads it at click time, so that
         * listener works even though it is built before any dialog exists.
         */
        private BottomSheetDialog dialog;

        public Builder(Context context) {
            this.context = context;

            // Defaults: the bottom button is shown, shows the cancel string and closes the dialog.
            this.bottomButtonText = context.getResources().getString(R.string.cancel);
            this.bottomListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            };
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(@StringRes int titleStrId) {
            this.title = context.getString(titleStrId);
            return this;
        }

        /**
         * This replaces the default listener too, so a caller that still wants the button to close
         * the sheet must close it itself.
         */
        public Builder setBottomButtonText(String bottomButtonText, View.OnClickListener bottomListener) {
            this.bottomButtonText = bottomButtonText;
            this.bottomListener = bottomListener;
            return this;
        }

        public Builder setBottomButtonText(@StringRes int bottomButtonStrId, View.OnClickListener bottomListener) {
            this.bottomButtonText = context.getString(bottomButtonStrId);
            this.bottomListener = bottomListener;
            return this;
        }

        public Builder setShowBottomButton(boolean showBottomButton) {
            this.showBottomButton = showBottomButton;
            return this;
        }

        public Builder setItems(String[] items, OnDialogItemClickListener<String> listener) {
            // Arrays.asList gives a fixed-size list backed by the array, so later writes to the
            // array show up in rows bound after them.
            this.items = Arrays.asList(items);
            this.listener = listener;
            return this;
        }

        public Builder setItems(List<String> items, OnDialogItemClickListener<String> listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public BottomSheetDialog create() {
            // Returns the cached dialog, so setters called after the first create have no effect
            // on it.
            if (dialog != null) {
                return dialog;
            }
            dialog = new BottomSheetDialog(this);
            return dialog;
        }

        public Builder show() {
            // Each show reuses the same dialog, whose show resets the exit flag and the blur
            // alpha.
            dialog = create();
            dialog.show();

            return this;
        }

        public Context getContext() {
            return context;
        }

        public OnDialogItemClickListener getListener() {
            return listener;
        }

        public List<String> getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowBottomButton() {
            return showBottomButton;
        }

        public String getBottomButtonText() {
            return bottomButtonText;
        }

        public View.OnClickListener getBottomListener() {
            return bottomListener;
        }
    }
}
