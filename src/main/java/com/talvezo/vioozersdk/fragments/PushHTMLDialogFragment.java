/*
 * Shows an HTML push message as a dialog. newInstance stores the push object as a serializable
 * argument, and onCreateView reads it back to inflate the layout, tint the background, render the
 * HTML and the plain text, and add one button per push button. Each button opens its url with
 * ACTION_VIEW when it has one, then dismisses the dialog in either case.
 */
package com.talvezo.vioozersdk.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.models.PushNotificationHtmlObject;
import com.talvezo.vioozersdk.models.TalvezoButtonNotification;

/**
 * An HTML push: its HTML on its background colour, its text, and a button per push button that
 * opens the button's url, or closes the message when it has none.
 */
public class PushHTMLDialogFragment extends DialogFragment {

    /**
     * Argument key written by newInstance and read back by onCreateView.
     */
    private static final String PUSH = "pushNotificationHtmlObject";

    public static PushHTMLDialogFragment newInstance(PushNotificationHtmlObject push) {
        PushHTMLDialogFragment fragment = new PushHTMLDialogFragment();
        Bundle args = new Bundle();
        // Because the push travels in the arguments, it is still there when the system recreates
        // the fragment.
        args.putSerializable(PUSH, push);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.push_html_dialog, container, false);
        PushNotificationHtmlObject push = (PushNotificationHtmlObject) getArguments().getSerializable(PUSH);
        // A null or empty colour keeps the layout's own background; a non-empty value must be in a
        // form Color.parseColor accepts, such as #RRGGBB.
        if (!TextUtils.isEmpty(push.getHtmlBackgroundColor())) {
            view.setBackgroundColor(Color.parseColor(push.getHtmlBackgroundColor()));
        }
        ((TextView) view.findViewById(R.id.push_html)).setText(Html.fromHtml(push.getHtml() == null ? "" : push.getHtml()));
        ((TextView) view.findViewById(R.id.push_text)).setText(push.getText());
        LinearLayout buttons = view.findViewById(R.id.push_buttons);
        // A null button list adds no buttons; the HTML and text are still shown.
        if (push.getButtons() != null) {
            for (final TalvezoButtonNotification notificationButton : push.getButtons()) {
                Button button = new Button(getActivity());
                button.setText(notificationButton.getText());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null or empty url opens nothing, so the button only closes the
                        // message.
                        if (!TextUtils.isEmpty(notificationButton.getUrl())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notificationButton.getUrl())));
                        }
                        // Runs after the activity is started, and also when there is no url, so
                        // every button press closes the dialog.
                        dismiss();
                    }
                });
                buttons.addView(button);
            }
        }
        return view;
    }
}
