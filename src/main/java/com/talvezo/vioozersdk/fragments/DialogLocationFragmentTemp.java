/*
 * Full-screen dialog fragment offering to open the system location settings, skinned at runtime
 * from image files in an external-storage assets folder named after the API key. onCreateView
 * inflates the layout, creates the Volley request factory and shared queue, loads the images and
 * wires two clicks. The button area dismisses and opens location settings, while the bottom text
 * reports a declined choice through sendAppEvent and then dismisses. sendAppEvent relies on the
 * factory and queue set in onCreateView, so it only works after the view has been created.
 */
package com.talvezo.vioozersdk.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen dialog asking the user to enable location services.
 */
public class DialogLocationFragmentTemp extends DialogFragment {
    TalvezoVolleyRequestFactory mFactory;
    private RequestQueue mQueue;
    /**
     * Reused for each asset file loaded in turn; after onCreateView it points at the arrow icon.
     */
    private File asset;
    private String baseAssetsFolderPath;
    private Bitmap bitmap;

    public DialogLocationFragmentTemp() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the MY_DIALOG theme before the dialog is built, which is why it must happen in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MY_DIALOG);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The window exists only once the dialog has been created, so its size is set here;
            // MATCH_PARENT on both axes makes it fill the screen.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
    /**
     * Converts dp to pixels with the screen density and truncates: at density 2.625, 25 dp is
     * 65.625 and becomes 65 px.
     */
    private int dp2px(int dp){
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,getActivity().getResources().getDisplayMetrics());
        return pixels;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // create parent view
        View view = inflater.inflate(R.layout.share_location_dialog, container, false);
        mFactory = new TalvezoVolleyRequestFactory(getActivity());
        mQueue = TalvezoVolleySingleton.getInstance(getActivity()).getRequestQueue();


        // With API key k, the folder is the external storage root followed by
        // /Android/data/com.quickode.vioozersdk/k/assets/, and every image below is read from
        // there.
        baseAssetsFolderPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/com.quickode.vioozersdk/"
                + TalvezoGlobalParameters.getGlobalParameter(getActivity()).getApiKey() + "/assets/";

        // The big logo is loaded only while the key equals this placeholder; otherwise the
        // layout's own image stays. A missing file decodes to null, which clears the image.
        if (TalvezoGlobalParameters.getGlobalParameter(getActivity()).getApiKey().equals("YOUR_TALVEZO_API_KEY")) {
            asset = new File(baseAssetsFolderPath + "talvezo_logo_big.png");
            bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
            ((ImageView)view.findViewById(R.id.talvezo_logo)).setImageBitmap(bitmap);
        }
        RelativeLayout relativeLayout = view.findViewById(R.id.new_loc_share_rl);
        asset = new File(baseAssetsFolderPath + "btn_type.png");
        relativeLayout.setBackgroundDrawable(Drawable.createFromPath(asset.getAbsolutePath()));
        TextView bottomTextv1 = view.findViewById(R.id.new_share_loc_btn_text);
        asset = new File(baseAssetsFolderPath + "icon_arrow_next.png");
        bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
        BitmapDrawable rightArrowDrawable = new BitmapDrawable(bitmap);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are
        // fixed here to 25 by 15 dp; left empty, the arrow would not show.
        rightArrowDrawable.setBounds(0,0,dp2px(25),dp2px(15));
        bottomTextv1.setCompoundDrawables(null, null, rightArrowDrawable, null);
        bottomTextv1.setTextColor(Color.BLACK);

        TextView textView = view.findViewById(R.id.new_share_loc_bottom_text);

        // Decline path: queues an event with allowed set to false, then closes the dialog.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendAppEvent(false);
                dismiss();
            }
        });
        // Accept path sends no event; the dialog is dismissed and the user is taken to the
        // location settings screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
                getActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });

        return view;
    }

    /**
     * Builds a body of the form {userId, event: locationAllowed, content: {allowed}} and queues it
     * as an APP_EVENT request. Both listeners are empty, so success and failure are ignored alike,
     * and a JSONException is only printed. The only shown caller passes false.
     */
    private void sendAppEvent(boolean shareLocation){
        try {
            JSONObject appEventData = new JSONObject();
            appEventData.put("userId",TalvezoGlobalParameters.getGlobalParameter(getActivity()).getUserId());
            appEventData.put("event","locationAllowed");

            JSONObject contentJson = new JSONObject();
            contentJson.put("allowed", shareLocation);

            appEventData.put("content", contentJson);
            Request<String> request = mFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.APP_EVENT,
                    appEventData,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {}
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {}
                    });
            // Uses the queue taken in onCreateView; if called before that, mQueue and mFactory are
            // still null.
            mQueue.add(request);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
