/*
 * Dialog fragment telling the user that location is off, with a positive button that opens the
 * system location settings and a negative button that dismisses it. newInstance stores the title
 * in the arguments bundle and onCreateDialog reads it back, so the title survives the framework
 * recreating the fragment.
 */
package com.talvezo.vioozersdk.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.quickode.vioozersdk.R;

public class DialogLocationFragment extends DialogFragment {

    // Method to create new instance
    public static DialogLocationFragment newInstance(String title) {
        DialogLocationFragment frag = new DialogLocationFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Requires creation through newInstance, because a directly built fragment has null arguments
     * and reading the title then throws.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use Bundle to get title
        String title = getArguments().getString("title");
        // Create dialog using AlertDialog Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Set dialog title
        builder.setTitle(title);
        // Set dialog message
        builder.setMessage(R.string.str_location_enable);
        builder.setPositiveButton(R.string.str_take_me_there, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Started from the host activity; the AlertDialog closes itself after a button
                // click, so no dismiss is needed here.
                getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        builder.setNegativeButton(R.string.str_not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (null != dialogInterface) {
                    dialogInterface.dismiss();
                }

            }
        });
        // Return the dialog
        return builder.create();
    }

}
