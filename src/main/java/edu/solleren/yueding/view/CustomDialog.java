/*
 * Builds a titleless dialog in code. Builder collects the message, the button text and the click
 * listener, and create lays out a white vertical panel with the message in a scroll view above one
 * full-width button. create does not show the dialog, so the caller must.
 */
package edu.solleren.yueding.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A dialog with a message (scrolling when long) and one button.
 */
public class CustomDialog extends Dialog {

    /**
     * Private, so instances come only from Builder.create.
     */
    private CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Converts 16 density-independent pixels to screen pixels, truncated: at density 2.0
            // this is 32, and at 1.5 it is 24.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(padding, padding, padding, padding);

            TextView messageView = new TextView(context);
            messageView.setTextColor(Color.BLACK);
            messageView.setText(message);
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(messageView);
            // Height 0 with weight 1 gives the scroll view the height left after the button.
            layout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

            Button button = new Button(context);
            button.setText(positiveButtonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only forwards to the listener with BUTTON_POSITIVE and does not
                    // dismiss, so the listener must dismiss the dialog if it should close.
                    // setPositiveButton must supply a non-null listener before any click.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            layout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            // Must come before setContentView, since Android rejects window features once content
            // is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
