/*
 * Builds a themed dialog from a custom layout that has a title, a message and at most one button.
 * Builder setters store text given either as a String or as a resource id, which is resolved
 * through the Context. create then inflates the layout, fills its views and connects the button to
 * the stored listener. The returned dialog is not shown; the caller must show it.
 */
package com.valtenix.util_pack.tencent_face.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtenix.R;

public class FaceDefaultDialog extends Dialog {


    public FaceDefaultDialog(Context context) {
        super(context);
    }

    public FaceDefaultDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns this same Builder, so calls can be chained. Each create call inflates a
     * new layout and builds a new dialog from the current field values.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String title;
        private String negative;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         */
        public Builder setMessage(int message) {
            // The resource is resolved right away with the builder's Context and then cast to
            // String.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog button
         */
        public Builder setNegativeButton(int negative,
                                         OnClickListener listener) {
            // Like setMessage(int), the label is resolved at call time. A later call to either
            // overload replaces both the text and the listener.
            this.negative = (String) context.getText(negative);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the Dialog button
         */
        public Builder setNegativeButton(String negative,
                                         OnClickListener listener) {
            this.negative = negative;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public FaceDefaultDialog create() {
            // Inflating with the builder's Context means the views use the theme of the Context
            // passed to the Builder.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final FaceDefaultDialog dialog = new FaceDefaultDialog(context, R.style.DefaultDialog);
            View layout = inflater.inflate(R.layout.widget_face_dialog, null);
            // The layout is attached here and set again as content at the end. setContentView
            // replaces the dialog's content, so the layout ends up there only once.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.dialog_title)).setText(title);
            // set the button
            if (negative != null) {
                ((TextView) layout.findViewById(R.id.dialog_button)).setText(negative);
                // If there is button text but no listener, the button is shown but has no click
                // handler.
                if (negativeButtonClickListener != null) {
                    layout.findViewById(R.id.dialog_button)
                            .setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Passes the dialog and BUTTON_NEGATIVE to the
                                            // listener. Nothing here dismisses the dialog, so the
                                            // listener has to close it if that is wanted.
                                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                        }
                                    });
                }
            } else {
                // if no button text just set the visibility to GONE
                layout.findViewById(R.id.dialog_button).setVisibility(
                        View.GONE);
            }
            // set the content message
            if (message != null) {
                ((TextView) layout.findViewById(R.id.dialog_message))
                        .setText(message);
            }
            // Runs after all the views are filled, so the content that is set already holds the
            // title, button state and message.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
