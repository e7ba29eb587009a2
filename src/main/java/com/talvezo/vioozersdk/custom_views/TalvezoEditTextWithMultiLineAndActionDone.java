/*
 * Makes the soft keyboard show a Done action on this edit text and handles the back key itself.
 * onCreateInputConnection edits the IME options after the superclass has filled them in.
 * dispatchKeyEventPreIme sees back before the keyboard does: it tries hideSoftKeyboard first and,
 * only if nothing was hidden, finishes the hosting activity with RESULT_CANCELED.
 */
package com.talvezo.vioozersdk.custom_views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.talvezo.vioozersdk.util.TalvezoLog;

public class TalvezoEditTextWithMultiLineAndActionDone extends EditText{

    /**
     * Used only by the back-key handler, which casts it to Activity, so a non-Activity context
     * makes a back press throw ClassCastException.
     */
    private Context context;
    public TalvezoEditTextWithMultiLineAndActionDone(Context context) {
        super(context);
        this.context = context;
    }

    public TalvezoEditTextWithMultiLineAndActionDone(Context context, AttributeSet attrs,
                                                     int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public TalvezoEditTextWithMultiLineAndActionDone(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        int imeActions = outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION;
        // The test is bitwise, so any action sharing a bit with IME_ACTION_DONE (6) is replaced:
        // NEXT (5) gives 5 & 6 = 4 and becomes DONE, while NONE (1) gives 0 and is kept.
        if ((imeActions&EditorInfo.IME_ACTION_DONE) != 0) {
            //clear the existing action
            outAttrs.imeOptions ^= imeActions;
            //set the DONE action
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
        }
        // Multi-line fields carry this flag so Enter inserts a newline; clearing it makes the
        // keyboard show the action key instead.
        if ((outAttrs.imeOptions&EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return conn;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        TalvezoLog.e("talvezo", "dispatchKeyEventPreIme(" + event + ")");
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if(!hideSoftKeyboard((Activity)context,this)){
                    Intent intent = new Intent();
                    ((Activity) context).setResult(Activity.RESULT_CANCELED, intent);
                    ((Activity) context).finish();
                }
            }
            // Both the down and the up event are consumed, so the activity's own back handling
            // never runs.
            return true;
        }

        return super.dispatchKeyEventPreIme(event);
    }
    public static boolean hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        return inputMethodManager.hideSoftInputFromWindow(
                view.getApplicationWindowToken(), 0);
    }
}
