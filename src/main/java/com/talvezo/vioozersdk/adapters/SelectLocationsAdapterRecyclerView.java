/*
 * Lists locations in a RecyclerView where tapping a row's left side toggles its selection and
 * tapping its right side toggles a ride choice, shown with a car that slides in or out. Row state
 * lives on each TalvezoLocation (selected, goWithUber, uberMarked, canPerfomClick, price, deep
 * link). Clicks change these fields and call notifyItemChanged, and onBindViewHolder then redraws
 * the row and starts whichever animation the fields call for. A right-side tap locks every other
 * row until the animation's end handler unlocks them all. Marker changes are passed to the hosting
 * activity through MapListener, and prices are fetched once per row with Volley.
 */
package com.talvezo.vioozersdk.adapters;

import android.content.Context;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.activities.TalvezoAskMultipleQuestions;
import com.talvezo.vioozersdk.interfaces.MapListener;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoUberData;
import com.talvezo.vioozersdk.server.TalvezoVolleyRequestFactory;
import com.talvezo.vioozersdk.server.TalvezoVolleySingleton;
import com.talvezo.vioozersdk.util.ClickableSlidingDrawer;
import com.talvezo.vioozersdk.util.TalvezoDefinitions;
import com.talvezo.vioozersdk.util.TalvezoLog;
import com.talvezo.vioozersdk.util.TalvezoUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Recycler adapter for choosing locations. Each row has a select side (left) and an Uber side
 * (right). All row state lives on the TalvezoLocation objects, and every change is followed by a
 * rebind that redraws the row from them.
 */
public class SelectLocationsAdapterRecyclerView extends RecyclerView.Adapter<SelectLocationsAdapterRecyclerView.View_Holder> {

    /**
     * Folder for the row images, built from the external storage root and the API key; each image
     * is loaded by adding its file name to this path.
     */
    private  String baseAssetsFolderPath;
    private Context context;
    private ArrayList<TalvezoLocation> list;
    /**
     * Set to true only when a deselect leaves no row selected; callers read it through
     * isUnselected().
     */
    private boolean isunselected;
    private TalvezoAskMultipleQuestions activity;
    /**
     * Scratch fields reused by each bind and click for decoding the next image file; they hold no
     * lasting state.
     */
    private File asset;
    private ClickableSlidingDrawer clickableSlidingDrawer;
    private Bitmap bitmap;
    private int counter;
    /**
     * Set to true when the slide-in animation ends, and to false when a slide-out starts or a row
     * is deselected.
     */
    public boolean isUberSelcetd;
    /**
     * The activity must also implement MapListener, or construction fails with a
     * ClassCastException.
     */
    public SelectLocationsAdapterRecyclerView(Context context,ArrayList<TalvezoLocation> talvezoLocations,TalvezoAskMultipleQuestions activity
            ,ClickableSlidingDrawer sd) {
        baseAssetsFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.quickode.vioozersdk/"
                + TalvezoGlobalParameters.getGlobalParameter(context).getApiKey() + "/assets/";
        this.context = context;
        this.clickableSlidingDrawer=sd;
        this.list = talvezoLocations;
        this.activity = activity;
        try {
            mapListener = (MapListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Fragment must implement AdapterCallback.");
        }
    }

    /**
     * Holds a row's views. car is the frame that slides in, uber_car appears partway through that
     * slide, and uber_car2 is the resting car shown while a row is marked.
     */
    public class View_Holder extends RecyclerView.ViewHolder {

        RelativeLayout leftContainer;
        LinearLayout rightContainer;
        RelativeLayout mainContainer;
        TextView number,name,address,uber_price;
        ImageView marker,clickedSelected,clickedUber,uber_car,uber_car2;
        FrameLayout car;

        View_Holder(View view) {
            super(view);
            car=view.findViewById(R.id.car_for_animation);
            uber_car=view.findViewById(R.id.uber_car);
            uber_car2=view.findViewById(R.id.uber_car2);
            number=view.findViewById(R.id.number);
            marker=view.findViewById(R.id.marker);
            uber_price=view.findViewById(R.id.uber_price);
            clickedSelected=view.findViewById(R.id.select_checkbox);
            clickedUber=view.findViewById(R.id.uber_checkbox);
            address=view.findViewById(R.id.location_address);
            name=view.findViewById(R.id.location_name);
            leftContainer=view.findViewById(R.id.left_item_container);
            rightContainer=view.findViewById(R.id.uber_layout);
            mainContainer=view.findViewById(R.id.main_container);
        }
    }


    /**
     * Inflates with attachToRoot false so that RecyclerView attaches the row itself.
     */
    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.select_locations_layout_item, parent, false);
        return new View_Holder(itemView);
    }


    /**
     * Tells the caller whether the last deselect cleared every selection.
     */
    public boolean isUnselected(){
        return isunselected;
    }


    /**
     * This method converts density independent pixels to device specific pixels.
     *
     * @param dp A value in dp (density independent pixels) unit.
     *           Which we need to convert into pixels
     * @return An int value to represent Pixels equivalent to dp according to device
     */
    private int dp2px(int dp ) {
        // The result is truncated to an int: 2 dp at density 3.0 gives 6 px, and at 1.5 gives 3
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }


    @Override
    public void onBindViewHolder(final View_Holder holder, final int position) {

        final TalvezoLocation location = list.get(position);
        // The selected pin is drawn first and then overwritten by the selection branch further
        // down.
        asset = new File(baseAssetsFolderPath + "pin_selected.png");
        bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
        holder.marker.setImageBitmap(bitmap);
        holder.address.setText(location.getAdress());
        holder.name.setText(location.getLocationName());
        // Any key other than the fixed string compared here also shows the ride side, and the
        // number gets 2 dp of bottom padding.
        if (!TalvezoGlobalParameters.getGlobalParameter(context).getApiKey().equals("API_KEY_PLACEHOLDER")){
            holder.number.setPadding(0,0,0,dp2px(2));
        }
        // A marker number of -1 means the row has no number, so the label is left blank.
        if (location.getmMarkerNumber() == -1){
            holder.number.setText("");
        }else {
            holder.number.setText(location.getmMarkerNumber()+"");
        }
        holder.leftContainer.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Flips the selection first, so the branches below
                                              // test the new state.
                                              location.setSelected(!location.isSelected());
                                              if (!location.isSelected()){
                                                  boolean high=false;
                                                  // Stops at the first row still selected. high stays
                                                  // false only if no row in the list is selected.
                                                  for (int i=0;i<list.size();i++){
                                                      if (list.get(i).isSelected()){
                                                          high=true;
                                                          isunselected=false;
                                                          break;
                                                      }else {
                                                          high=false;
                                                      }
                                                  }
                                                  if (high){
                                                      isunselected=false;
                                                  }else {
                                                      isunselected=true;
                                                      notifyDataSetChanged();
                                                      return;
                                                  }
                                                  // Dims the row at once, before the rebind below
                                                  // redraws it from the location's fields.
                                                  asset = new File(baseAssetsFolderPath + "checkbox_uber_off.png");
                                                  bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
                                                  holder.clickedSelected.setImageBitmap(bitmap);
                                                  holder.name.setTextColor(Color.parseColor("#B3B3B3"));
                                                  holder.address.setTextColor(Color.parseColor("#B3B3B3"));
                                                  holder.number.setTextColor(Color.parseColor("#B3B3B3"));
                                                  asset = new File(baseAssetsFolderPath + "pin_off.png");
                                                  bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
                                                  holder.marker.setImageBitmap(bitmap);



                                                  // A deselected row can't keep its ride choice. If
                                                  // the row was already marked, the rebind sees
                                                  // goWithUber false with uberMarked true and plays
                                                  // the slide-out.
                                                  location.setGoWithUber(false);
                                                  isUberSelcetd=false;
                                                  holder.clickedUber.setBackgroundResource(R.drawable.checkbox_uber_off);
                                                  // true tells the map to show this marker as
                                                  // deselected; the select branch passes false.
                                                  mapListener.changeDeselectMarkerIcon(location.getNumberinList(),true);
                                                  notifyItemChanged(position);

                                              }else {
                                                  // Selecting paints the row directly and updates the
                                                  // map without a rebind.
                                                  isunselected=false;
                                                  asset = new File(baseAssetsFolderPath + "checkbox_location_on.png");
                                                  bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
                                                  holder.clickedSelected.setImageBitmap(bitmap);
                                                  holder.name.setTextColor(Color.BLACK);
                                                  holder.address.setTextColor(Color.BLACK);
                                                  holder.number.setTextColor(Color.BLACK);
                                                  asset = new File(baseAssetsFolderPath + "pin_selected.png");
                                                  bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
                                                  holder.marker.setImageBitmap(bitmap);
                                                  mapListener.changeDeselectMarkerIcon(location.getNumberinList(),false);
                                              }
                                          }
                                      }
        );





           // The two flags pick what to show. Go and not marked starts the slide-in. Go and marked
           // shows the resting car. Not go but marked starts the slide-out. Neither hides the car.
           // Once an animation ends and sets uberMarked, later binds don't replay it.
           if (location.isGoWithUber()){

                 holder.clickedUber.setBackgroundResource(R.drawable.checkbox_uber_on);
               if (!list.get(position).isUberMarked()){
                             AnimIn(holder,location,position);
                          }else {
                   holder.uber_car2.setVisibility(View.VISIBLE);
                            }
            }else {
                   holder.clickedUber.setBackgroundResource(R.drawable.checkbox_uber_off);
                   if (list.get(position).isUberMarked()){
                             AnimOut(holder,location,position);
                          }else {
                            holder.uber_car2.setVisibility(View.INVISIBLE);
                            }
                 }

        holder.rightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps count only on a selected row whose clicks aren't locked by an animation
                // still running on another row.
                if (location.isSelected() && location.isCanPerfomClick()) {
                        location.setGoWithUber(!location.isGoWithUber());
                        // Rebinding this row is what starts its slide-in or slide-out.
                        notifyItemChanged(position);
                        // Locks every other row until the animation's end handler unlocks them. A
                        // row that was already marked and chosen loses its choice and slides out
                        // on its own rebind.
                        for (int i=0;i<list.size();i++){
                            if (i != position){
                                list.get(i).setCanPerfomClick(false);
                                if (list.get(i).isUberMarked() && list.get(i).isGoWithUber()){
                                    list.get(i).setGoWithUber(false);
                                    notifyItemChanged(i);
                                }
                            }
                        }
                }
            }
        });
        // Redraws the checkbox, background, text colour and pin from the selection flag, so
        // recycled rows show their own state.
        if (location.isSelected()){
            asset = new File(baseAssetsFolderPath + "checkbox_location_on.png");
            bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
            holder.clickedSelected.setImageBitmap(bitmap);
            holder.leftContainer.setBackgroundColor(context.getResources().getColor(R.color.grey_multiple_bg));
            holder.name.setTextColor(Color.BLACK);
            holder.address.setTextColor(Color.BLACK);
            holder.number.setTextColor(Color.BLACK);
            asset = new File(baseAssetsFolderPath + "pin_selected.png");
            bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
            holder.marker.setImageBitmap(bitmap);

        }else {
            asset = new File(baseAssetsFolderPath + "checkbox_uber_off.png");
            bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
            holder.clickedSelected.setImageBitmap(bitmap);
            holder.leftContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.name.setTextColor(Color.BLACK);
            holder.address.setTextColor(Color.BLACK);
            holder.number.setTextColor(Color.BLACK);
            asset = new File(baseAssetsFolderPath + "pin_off.png");
            bitmap = BitmapFactory.decodeFile(asset.getAbsolutePath());
            holder.marker.setImageBitmap(bitmap);
        }

        // The ride side is hidden only for the fixed key string; for any other key it is shown and
        // priced.
        if (TalvezoGlobalParameters.getGlobalParameter(context).getApiKey().equals("API_KEY_PLACEHOLDER")){
            holder.rightContainer.setVisibility(View.GONE);
        }else {
            holder.rightContainer.setVisibility(View.VISIBLE);

            // A price is fetched once: the answer sets the deep link even when it brings no price.
            if (TextUtils.isEmpty(location.getUberPrice()) && location.getUbderUri() == null){
                // Nothing is stored on failure, so a later bind of this row asks again.
                getUberRequestForMultiple(position,location,location.getLatitude()+"",location.getLongitude()+"",
                        location.getAdress(),holder.uber_price);
            }else {
                // A stored price or link means the request has already been answered, so the
                // stored price is shown as it is.
                holder.uber_price.setVisibility(View.VISIBLE);
                holder.uber_price.setText(location.getUberPrice());

            }


        }

    }

    /**
     * Swaps the list reference and redraws every row.
     */
    public void updateList(ArrayList<TalvezoLocation> list){
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return list == null ? 0 : list.size();
    }

    /**
     * The hosting activity, cast in the constructor, which receives marker icon changes.
     */
    private MapListener mapListener;

    private void AnimOut(final SelectLocationsAdapterRecyclerView.View_Holder view,final TalvezoLocation location,final int position) {
        // Slides the resting car 110 px to the left over 1.1 s. With fill turned off, the view
        // returns to its place when the animation ends.
        TranslateAnimation animation1 = new TranslateAnimation(0,-110,0,0);
        animation1.setDuration(1100);
        animation1.setRepeatMode(0);
        animation1.setFillBefore(false);
        animation1.setFillEnabled(false);
        animation1.setFillAfter(false);
        view.uber_car2.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The resting car stays visible during the slide and is hidden only at the end.
                isUberSelcetd=false;
                view.uber_car2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.uber_car.setVisibility(View.INVISIBLE);
                view.uber_car2.setVisibility(View.INVISIBLE);
                view.car.setVisibility(View.INVISIBLE);
                // Clears both flags, so the next bind takes the hidden branch and doesn't replay
                // this animation.
                location.setGoWithUber(false);
                location.setUberMarked(false);
                notifyItemChanged(position);
                // Unlocks every row locked by the right-side tap and redraws each one.
                for (int i=0;i<list.size();i++){
                    list.get(i).setCanPerfomClick(true);
                    notifyItemChanged(i);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }


    private void AnimIn(final SelectLocationsAdapterRecyclerView.View_Holder view,final TalvezoLocation location,final int position) {
        // Slides the car frame 110 px to the right over 1.1 s. After 500 ms the second car and the
        // checked box appear.
        TranslateAnimation animation1 = new TranslateAnimation(0,110,0,0);
        animation1.setDuration(1100);
        animation1.setRepeatMode(0);
        animation1.setFillBefore(false);
        animation1.setFillEnabled(false);
        animation1.setFillAfter(false);
        view.car.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.car.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.uber_car.setVisibility(View.VISIBLE);
                        view.clickedUber.setBackgroundResource(R.drawable.checkbox_uber_on);
                    }
                },500);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.uber_car2.setVisibility(View.VISIBLE);
                view.car.setVisibility(View.INVISIBLE);
                view.uber_car.setVisibility(View.INVISIBLE);
                // Swaps the ride marker on the map and marks the row, so rebinds show the resting
                // car instead of sliding again.
                mapListener.changeUberMarkerIcon(location.getNumberinList(),false);
                location.setUberMarked(true);
                isUberSelcetd=true;
                // Gives the activity this row's deep link; it stays null if the price answer
                // hasn't arrived yet.
                activity.uberUri = location.getUbderUri();
                // Unlocks every row before the final redraw of this one.
                for (int i=0;i<list.size();i++){
                    list.get(i).setCanPerfomClick(true);
                    notifyItemChanged(i);
                }
                notifyItemChanged(position);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }



    /**
     * Requests the row's ride estimate with the user id and the destination coordinates. For
     * example, "userId=u1&destinationLatitude=32.1&destinationLongitude=34.8". On success it
     * builds the deep link from the last known location and stores it with the estimate on the
     * location.
     */
    private void getUberRequestForMultiple(final int position, final TalvezoLocation locationTest,
                                           final String placeLatitude, final String placeLongitude, final String placeAdress,final TextView textView) {
        // Without a known location there is no pickup to offer a ride from.
        if (TalvezoUtils.getLastLocation(context) == null) return;
        TalvezoGlobalParameters.getGlobalParameter(context).getApiKey();
        String userID = TalvezoGlobalParameters.getGlobalParameter(context).getUserId();
        TalvezoVolleyRequestFactory requestFactory = new TalvezoVolleyRequestFactory(context);
        RequestQueue requestQueue = TalvezoVolleySingleton.getInstance(context).getRequestQueue();
        String requestParams = "userId=" + userID + "&destinationLatitude=" + placeLatitude + "&destinationLongitude=" + placeLongitude;
        requestQueue.add(requestFactory.createRequest(TalvezoVolleyRequestFactory.RequestType.GET_UBER_DEEP_LINK, requestParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The pickup is read again when the answer arrives, so it reflects the last
                // location at that moment rather than at the time of the request.
                String pickupLatitude = TalvezoUtils.getLastLocation(context).getLatitude() + "";
                String pickupLongitude = TalvezoUtils.getLastLocation(context).getLongitude() + "";
                String pickupAdress = TalvezoUtils.getLastLocation(context).getAdress();
                String destinationLatitude = placeLatitude;
                String destinationLongitude = placeLongitude;
                String destinationNickname = placeAdress;
                String uber_client_id;

                // An empty mode selects the production client id; any other mode selects the stage
                // id.
                if (TalvezoDefinitions.mode.equals("")) {
                    uber_client_id = TalvezoDefinitions.UBER_CLIENT_ID_PROD;
                } else {
                    uber_client_id = TalvezoDefinitions.UBER_CLIENT_ID_STAGE;
                }

                // The address nicknames are URI-encoded because they may contain spaces and
                // symbols. The coordinates are added as plain decimal strings.
                String uberDeepLink = "uber://?client_id=" + uber_client_id + "&action=setPickup&pickup[latitude]=" +
                        pickupLatitude + "&pickup[longitude]=" +
                        pickupLongitude + "&pickup[nickname]=" +
                        Uri.encode(pickupAdress) + "&dropoff[latitude]=" +
                        destinationLatitude + "&dropoff[longitude]=" +
                        destinationLongitude + "&dropoff[nickname]=" +
                        Uri.encode(destinationNickname);
                Gson gson = new Gson();
                // Only the estimate is taken from the server's JSON; the link is built locally.
                TalvezoUberData talvezoUberDataObject = gson.fromJson(response, TalvezoUberData.class);

                // Stores both values and rebinds the row, which then shows the price and makes no
                // further request.
                locationTest.setUbderUri(uberDeepLink);
                locationTest.setUberPrice(talvezoUberDataObject.getEstimate());
                notifyItemChanged(position);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String headers;
                String headersString;
                // Header text longer than 450 characters is cut to its first 450; for example, 600
                // characters become 450.
                if (error.networkResponse != null && error.networkResponse.headers != null) {
                    headers = error.networkResponse.headers.toString();
                    boolean headersStringLengthIsBig = headers.length() > 450;
                    if (headersStringLengthIsBig) {
                        headersString = headers.substring(0, 450);
                    } else {
                        headersString = headers;
                    }
                }
                // Only logs the error; the price and link stay unset.
                TalvezoLog.e("talvezo", "error uber", error);
                return;
            }
        }));
    }

}
