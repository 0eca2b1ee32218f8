/*
 * Shows a list of choices as a blurred bottom sheet fragment. A Builder gathers the title, items,
 * item listener and bottom button; create wraps it in a single fragment, and show adds that
 * fragment through a FragmentManager. When the view is created, initViews reads the builder to
 * fill the list and the bottom button. A listener that returns true closes the sheet through the
 * parent's animated dismiss, and the builder's default bottom button does the same.
 */
package com.valtenix.util_pack.view.dialog;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valtenix.R;

import java.util.Arrays;
import java.util.List;

public class BottomSheetDialogFragment extends BlurBottomDialogFragment {

    /**
     * The builder is kept in a field, not in arguments, so it must be set before the fragment's
     * view is created. A sheet that the system rebuilds, after a rotation for example, has none.
     */
    private static BottomSheetDialogFragment instance(Builder builder) {
        BottomSheetDialogFragment fragment = new BottomSheetDialogFragment();
        fragment.setBuilder(builder);
        return fragment;
    }

    /**
     * Read by initViews and by the item click wrapper, and set only through instance.
     */
    private Builder builder;

    private void setBuilder(Builder builder) {
        this.builder = builder;
    }

    /**
     * Runs from onViewCreated. The items of the builder must be non-null, because the adapter
     * reads their size. A rebuilt sheet has lost its builder and its listeners, so it closes.
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        if (builder == null) {
            dismiss();
            return;
        }

        TextView btnBottom = (TextView) rootView.findViewById(R.id.btn_bottom);

        RecyclerView rvItems = (RecyclerView) rootView.findViewById(R.id.rv_items);
        rvItems.setLayoutManager(new LinearLayoutManager(builder.getContext(), LinearLayoutManager.VERTICAL, false));
        rvItems.setAdapter(new BottomSheetAdapter(new OnDialogItemClickListener() {
            @Override
            public boolean onItemClick(DialogFragment dialog, Object item, int position) {
                // The listener is looked up on each click, so replacing it on the builder after
                // the view is built still takes effect, while the items and title are fixed when
                // initViews runs. It receives this fragment as the dialog.
                OnDialogItemClickListener listener = builder.getListener();
                if (listener != null) {
                    boolean isDismiss = listener.onItemClick(BottomSheetDialogFragment.this, item, position);
                    // A true result closes the sheet with the slide-down animation; false leaves
                    // it open.
                    if (isDismiss) {
                        BottomSheetDialogFragment.this.dismiss();
                    }
                    return isDismiss;
                }
                return false;
            }
        }, builder.getItems(), builder.getTitle()));

        // The button's text and click action are set even when it is hidden.
        btnBottom.setVisibility(builder.isShowBottomButton() ? View.VISIBLE : View.GONE);
        btnBottom.setText(builder.getBottomButtonText());
        btnBottom.setOnClickListener(builder.getBottomListener());

    }

    @Override
    protected int getLayoutResId() {
        // This is the same layout as BottomSheetDialog, with the rv_items list and the btn_bottom
        // button that initViews reads.
        return R.layout.dialog_bottom_sheet;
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
         * The fragment made by create. The default bottom listener reads it at click time, so that
         * listener can be built before any fragment exists.
         */
        private BottomSheetDialogFragment dialog;

        public Builder(Context context) {
            this.context = context;

            // Defaults: a visible bottom button that shows the cancel string and closes the
            // fragment.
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
         * This replaces the default closing listener as well; a null listener leaves the button
         * without a click action.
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
            // The fixed-size list stays backed by the given array.
            this.items = Arrays.asList(items);
            this.listener = listener;
            return this;
        }

        public Builder setItems(List<String> items, OnDialogItemClickListener<String> listener) {
            this.items = items;
            this.listener = listener;
            return this;
        }

        public BottomSheetDialogFragment create() {
            // One fragment per builder: later create calls return it unchanged.
            if (dialog != null) {
                return dialog;
            }
            dialog = BottomSheetDialogFragment.instance(this);
            return dialog;
        }

        public Builder show(FragmentManager fragmentManager, String tag) {
            // Returns the builder, not the fragment; create gives the fragment itself.
            dialog = create();
            dialog.show(fragmentManager, tag);

            return this;
        }

        public Context getContext() {
            return context;
        }

        /**
         * A raw type, read by the wrapper in initViews on every click.
         */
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
