/*
 * A non-cancelable alert dialog built on a custom layout that shows a title, either a message or a
 * caller-supplied view, and two buttons. The constructors only store fields, and onCreate reads
 * them to fill the layout, so the fields must be set before the dialog is first shown. Both
 * buttons report to the OnButtonClickListener, which decides when the dialog closes; without a
 * listener either button simply dismisses it.
 */
package com.valrovio.android.customsViews;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrovio.android.R;
import com.valrovio.android.model.TypeDialog;

public class CustomDialog extends AlertDialog implements View.OnClickListener {

    String title;
    String message;
    String titleCancel;
    String titleAcept;
    OnButtonClickListener listener;
    View view;
    TypeDialog type;
    Context context;

    /**
     * Message dialog with a type; it keeps the default button labels and leaves the context field
     * unset.
     */
    public CustomDialog(Context context, String title, String message, TypeDialog type, OnButtonClickListener listener) {

        super(context);

        this.title = title;
        this.message = message;
        this.listener = listener;
        this.type = type;

    }


    /**
     * Embeds the caller's view in place of a message, so the message text stays null.
     */
    public CustomDialog(Context context, String title, View view, OnButtonClickListener listener) {

        super(context);

        this.title = title;
        this.view = view;
        this.listener = listener;
        this.context = context;

    }

    public CustomDialog(Context context, String title, String message, String titleCancel, String titleAcept, OnButtonClickListener listener) {

        super(context);

        this.title = title;
        this.listener = listener;
        this.titleAcept = titleAcept;
        this.titleCancel = titleCancel;
        this.message = message;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The back key and taps outside cannot close the dialog, so only the buttons end it.
        setCancelable(false);

        setContentView(R.layout.custom_alert_dialog);

        findViewById(R.id.accept).setOnClickListener(this);

        findViewById(R.id.cancel).setOnClickListener(this);

        // A failed lookup or cast is printed and skipped, so the rest of the dialog is still
        // built.
        try {
            ((TextView) findViewById(R.id.title)).setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ((TextView) findViewById(R.id.message)).setText(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (view != null) {
            RelativeLayout v = findViewById(R.id.custom_view_container);
            v.addView(view);
        }

        // Only the constructor with button titles sets titleAcept, and both labels change
        // together, so titleCancel is expected to be set alongside it.
        if (titleAcept != null) {
            ((Button) findViewById(R.id.accept)).setText(titleAcept);
            ((Button) findViewById(R.id.cancel)).setText(titleCancel);
        }

        ImageView img = findViewById(R.id.img_dialog);
        // Only the constructor taking a TypeDialog sets a type
        if (type != null) {
            switch (type) {
                case OK:
                    break;
                case CANCEL:
                    break;
                default:
                    break;
            }
        }

        // Clears the window background so that only the layout's own shape is drawn.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public void onClick(View v) {

        if (listener != null) {

            // Any click that is not on the accept button goes to the cancel callback. The dialog
            // stays open until the listener dismisses it.
            if (v.getId() == R.id.accept) {
                listener.onAcceptClickListener((Button) v, this);
            } else {
                listener.onCancelClickListener((Button) v, this);
            }
        } else {
            this.dismiss();
        }
    }

    public interface OnButtonClickListener {
        void onAcceptClickListener(Button button, AlertDialog dialog);

        void onCancelClickListener(Button button, AlertDialog dialog);
    }
}
