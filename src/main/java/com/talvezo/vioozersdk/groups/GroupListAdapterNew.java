/*
 * Feeds a RecyclerView with one group_list_item row per TalvezoGroupHolder. Each bind sizes the
 * row from the group image's stored width and height, scaled so the width matches DEFAULT_WIDTH.
 * It then loads the image with Picasso, trying the offline cache before the network. Tapping the
 * name or the image matches the group's place ids against the places in talvezoGroupModelTest and
 * passes the matches to BalconyAPI. setList replaces rows and model together, and
 * GroupsListAdapter also uses the static groupImage builder.
 */
package com.talvezo.vioozersdk.groups;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.RequestCreator;
import com.talvezo.vioozersdk.BalconyAPI;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoGroupModelTest;
import com.talvezo.vioozersdk.util.MultipleLocationsException;
import com.talvezo.vioozersdk.util.PicassoUtil;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapterNew extends RecyclerView.Adapter<GroupListAdapterNew.View_Holder> {
    private List<TalvezoGroupHolder> mDataset;
    private Context mContext;
    boolean needToRefreshPicasso;
    /**
     * The places that each group's place ids are looked up in when a row is tapped; setList swaps
     * it along with the rows.
     */
    TalvezoGroupModelTest talvezoGroupModelTest;

    public GroupListAdapterNew(TalvezoGroupModelTest talvezoGroupModelTest, List<TalvezoGroupHolder> dataSet, Context ctx, boolean _needToRefreshPicasso) {
        mDataset = dataSet;
        mContext = ctx;
        needToRefreshPicasso = _needToRefreshPicasso;
        this.talvezoGroupModelTest = talvezoGroupModelTest;
        // Computed only here, from the screen width at construction. Example: a 1080 px screen at
        // 480 dpi gives 1080/2 - 39 = 501 px; the halving is integer division, so 1081 px also
        // gives 540 before the subtraction.
        DEFAULT_WIDTH = (getDeviceWidth(mContext) / 2) - convertDpToPixel(13, mContext);
    }

    /**
     * Both are swapped together so taps on the new rows search the matching model;
     * notifyDataSetChanged rebinds every visible row.
     */
    public void setList(List<TalvezoGroupHolder> dataSet, TalvezoGroupModelTest talvezoGroupModelTest) {
        mDataset = dataSet;
        this.talvezoGroupModelTest = talvezoGroupModelTest;
        notifyDataSetChanged();
    }


    private float DEFAULT_WIDTH;


    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_item, parent, false);
        View_Holder vh = new View_Holder(view);
        return vh;
    }


    @Override
    public void onBindViewHolder(final View_Holder Vholder, final int mPosition) {


        // The width is reset on every bind because a recycled row keeps the WRAP_CONTENT left by
        // an earlier item whose image size was unknown.
        ViewGroup.LayoutParams params = Vholder.item.getLayoutParams();
        // Changes the height and width to the specified *pixels*
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A side of -1 or less marks an unknown size: the row wraps its content on both axes and
        // the image is fitted, centered.
        if (mDataset.get(mPosition).getGroup().getImage().getHeight() <= -1 || mDataset.get(mPosition).getGroup().getImage().getWidth() <= -1) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            Vholder.imageTest.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // The height is scaled by the factor that brings the image width to DEFAULT_WIDTH.
            // Example: a 1000 x 800 image with DEFAULT_WIDTH 500 gives ratio 2.0 and a row height
            // of 400; the int cast drops any fraction.
            float ratio = ((float) mDataset.get(mPosition).getGroup().getImage().getWidth()) / DEFAULT_WIDTH;
            int targetH = (int) ((float) mDataset.get(mPosition).getGroup().getImage().getHeight() / ratio);

            params.height = targetH;

        }


        // A null or empty URL goes to the else branch, which blanks the recycled view.
        if (!TextUtils.isEmpty(mDataset.get(mPosition).getGroup().getImageURL())) {

            // Picasso code: try the offline cache first, fall back to the network on error
            groupImage(mContext, mDataset.get(mPosition).getGroup()).networkPolicy(NetworkPolicy.OFFLINE).into(Vholder.imageTest, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // The offline attempt missed, so this retry uses the default network policy,
                    // with no callback; the group is read again at mPosition when the error
                    // arrives.
                    groupImage(mContext, mDataset.get(mPosition).getGroup()).into(Vholder.imageTest);
                }
            });

        } else {
            // The pending load is cancelled first, so one started for the row's previous item
            // cannot land after the view is blanked.
            PicassoUtil.getPicasso(mContext).cancelRequest(Vholder.imageTest);
            Vholder.imageTest.setImageDrawable(null);
        }


        // The first-time flag lives on the group object, so it is cleared once, on the first bind
        // after the group reports a nonzero height.
        if (mDataset.get(mPosition).getGroup().getHeight() != 0) {
            if (mDataset.get(mPosition).getGroup().isFirstTime()) {
                mDataset.get(mPosition).getGroup().setIsFirstTime(false);
            }
        }

        // A fresh listener on every bind replaces the one left by the row's previous item, so a
        // tap uses this position.
        Vholder.groupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TalvezoLocation.TalvezoLocationBuilder talvezoLocationBuilder = new TalvezoLocation.TalvezoLocationBuilder();

                ArrayList<TalvezoLocation> talvezoLocations = new ArrayList<>();

                // Takes the group's place ids in order and checks each against every model place;
                // each match adds one location whose marker is the id's index plus one. Example:
                // ids [B, A] against model places [A, B] give B marker 1, then A marker 2; an
                // unmatched id adds nothing but leaves a gap in the numbering.
                for (int i = 0; i < mDataset.get(mPosition).getGroup().getPlaces().size(); i++) {
                    for (int j = 0; j < talvezoGroupModelTest.getPlaces().size(); j++) {
                        if (talvezoGroupModelTest.getPlaces().get(j).getId().equals(mDataset.get(mPosition).getGroup().getPlaces().get(i))) {
                            talvezoLocations.add(talvezoLocationBuilder.placeId(talvezoGroupModelTest.getPlaces().get(j).getPlaceId()).address(talvezoGroupModelTest.getPlaces().get(j).getAddress()).latitude(talvezoGroupModelTest.getPlaces().get(j).getLatitude()).longitude(talvezoGroupModelTest.getPlaces().get(j).getLongitude()).locationName(talvezoGroupModelTest.getPlaces().get(j).getName()).isChecked(true).markerNumber(i + 1).build());
                        }
                    }
                }

                // A MultipleLocationsException is logged, and the tap then does nothing more.
                try {
                    // The list is passed on even when no id matched, along with the group's
                    // description and id.
                    BalconyAPI.sharedInstance(mContext).showAskMultipleQuestionsActivity(talvezoLocations, null, true, mDataset.get(mPosition).getGroup().getDescription(), mDataset.get(mPosition).getGroup().getGroupId());
                } catch (MultipleLocationsException e) {
                    TalvezoLog.e("talvezo", "could not open the group's question", e);
                }
            }
        });

        Vholder.groupName.setText(mDataset.get(mPosition).getGroup().getDescription());

        // This repeats the name listener's lookup and call, so tapping the image or the name opens
        // the same screen.
        Vholder.imageTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TalvezoLocation.TalvezoLocationBuilder talvezoLocationBuilder = new TalvezoLocation.TalvezoLocationBuilder();

                ArrayList<TalvezoLocation> talvezoLocations = new ArrayList<>();
                for (int i = 0; i < mDataset.get(mPosition).getGroup().getPlaces().size(); i++) {
                    for (int j = 0; j < talvezoGroupModelTest.getPlaces().size(); j++) {
                        if (talvezoGroupModelTest.getPlaces().get(j).getId().equals(mDataset.get(mPosition).getGroup().getPlaces().get(i))) {
                            talvezoLocations.add(talvezoLocationBuilder.placeId(talvezoGroupModelTest.getPlaces().get(j).getPlaceId()).address(talvezoGroupModelTest.getPlaces().get(j).getAddress()).latitude(talvezoGroupModelTest.getPlaces().get(j).getLatitude()).longitude(talvezoGroupModelTest.getPlaces().get(j).getLongitude()).locationName(talvezoGroupModelTest.getPlaces().get(j).getName()).isChecked(true).markerNumber(i + 1).build());
                        }
                    }
                }

                try {
                    BalconyAPI.sharedInstance(mContext).showAskMultipleQuestionsActivity(talvezoLocations, null, true, mDataset.get(mPosition).getGroup().getDescription(), mDataset.get(mPosition).getGroup().getGroupId());
                } catch (MultipleLocationsException e) {
                    TalvezoLog.e("talvezo", "could not open the group's question", e);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDataset == null ? 0 : mDataset.size();

    }

    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    // Provide a reference to the views for each data item
    public class View_Holder extends RecyclerView.ViewHolder {
        public RelativeLayout test, item;
        public ImageView imageTest;
        public TextView groupName;
        public TextView numPlaces;


        /**
         * The row's views are found once at creation so each bind only reads fields.
         */
        View_Holder(View v) {
            super(v);
            item = v.findViewById(R.id.item);
            imageTest = v.findViewById(R.id.imageTest);
            groupName = v.findViewById(R.id.text_group_name);
            numPlaces = v.findViewById(R.id.text_places_in_group);
            item = v.findViewById(R.id.item);


        }
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics displayMetrics =
                context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    /**
     * Converts dp to whole pixels at densityDpi/160, truncating. Example: 13 dp at 420 dpi is
     * 34.125, returned as 34. If reading the density throws, the dp value comes back unscaled.
     */
    public static int convertDpToPixel(float dp, Context context) {
        int densityDPI;
        try {
            densityDPI = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            return (int) dp;
        }

        float px = dp * (densityDPI / 160f);

        return (int) px;
    }

    /** The group's image, resized to its size only when both sides are known (not -1). */
    static RequestCreator groupImage(Context context, TalvezoGroup group) {
        RequestCreator image = PicassoUtil.getPicasso(context).load(group.getImage().getUrl());
        // Resizes only when both sides exceed -1, the complement of the bind's unknown-size test,
        // so rows given a computed height get an image decoded at the stored size.
        return group.getImage().getWidth() > -1 && group.getImage().getHeight() > -1
                ? image.resize(group.getImage().getWidth(), group.getImage().getHeight()) : image;
    }
}
