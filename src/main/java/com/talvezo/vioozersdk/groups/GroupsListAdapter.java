/*
 * Serves a ListView with the same group_list_item rows that GroupListAdapterNew gives a
 * RecyclerView. Each getView reuses a recycled row when one is offered and sizes it from the group
 * image's stored dimensions against DEFAULT_WIDTH. It loads the image through
 * GroupListAdapterNew.groupImage, trying the offline cache before the network, and sets taps on
 * the name and image to open the group's questions through BalconyAPI. The rows and model come
 * only from the constructor, as this class has no method to replace them.
 */
package com.talvezo.vioozersdk.groups;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickode.vioozersdk.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.talvezo.vioozersdk.BalconyAPI;
import com.talvezo.vioozersdk.location.TalvezoLocation;
import com.talvezo.vioozersdk.models.TalvezoGroupModelTest;
import com.talvezo.vioozersdk.util.MultipleLocationsException;
import com.talvezo.vioozersdk.util.PicassoUtil;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.util.ArrayList;
import java.util.List;

public class GroupsListAdapter extends BaseAdapter {
    private List<TalvezoGroupHolder> mDataset;
    private Context mContext;
    boolean needToRefreshPicasso, cameFromStore = false;
    TalvezoGroupModelTest talvezoGroupModelTest;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    public GroupsListAdapter(TalvezoGroupModelTest _talvezoGroupModelTest, List<TalvezoGroupHolder> dataSet, Context ctx, boolean _needToRefreshPicasso) {
        mDataset = dataSet;
        mContext = ctx;
        needToRefreshPicasso = _needToRefreshPicasso;
        talvezoGroupModelTest = _talvezoGroupModelTest;
        // Set once, from the width at construction. Example: a 720 px screen at 320 dpi gives
        // 720/2 - 26 = 334 px.
        DEFAULT_WIDTH = (getDeviceWidth(mContext) / 2) - convertDpToPixel(13, mContext);
    }


    private float DEFAULT_WIDTH;

    /**
     * Same as GroupListAdapterNew.getDeviceWidth: the display's width in pixels.
     */
    public static int getDeviceWidth(Context context) {
        DisplayMetrics displayMetrics =
                context.getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        return screenWidth;
    }

    /**
     * dp to px at densityDpi/160, truncated. Example: 13 dp at 240 dpi is 19.5, returned as 19. A
     * failure while reading the density returns the dp value unscaled.
     */
    public static int convertDpToPixel(float dp, Context context) {
        int densityDpi;
        try {
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            return (int) dp;
        }
        float px = dp * (densityDpi / 160f);

        return (int) px;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView shows nothing.
        return mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public TalvezoGroupHolder getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a slot, not a group, and changes when the
        // list is reordered.
        return position;
    }

    @Override
    public View getView(final int mPosition, View convertView, ViewGroup parent) {

        ViewHolder Vholder;


        // A new row is inflated and its child views are cached in a ViewHolder set as the tag. A
        // recycled row skips the lookups and reads its holder back from the tag, so every freshly
        // inflated row must get setTag.
        if (convertView == null) {
            Vholder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.group_list_item, null);

            Vholder.imageTest = convertView.findViewById(R.id.imageTest);
            Vholder.groupName = convertView.findViewById(R.id.text_group_name);
            Vholder.numPlaces = convertView.findViewById(R.id.text_places_in_group);
            Vholder.item = convertView.findViewById(R.id.item);


            convertView.setTag(Vholder);
        } else {
            Vholder = (ViewHolder) convertView.getTag();
        }


        // Width is forced back to MATCH_PARENT each call since a recycled row may still carry
        // WRAP_CONTENT from an item with an unknown image size.
        ViewGroup.LayoutParams params = Vholder.item.getLayoutParams();
        // Changes the height and width to the specified *pixels*
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A side at or below -1 means the size is unknown; the row wraps its content and the image
        // is fitted, centered.
        if (mDataset.get(mPosition).getGroup().getImage().getHeight() <= -1 || mDataset.get(mPosition).getGroup().getImage().getWidth() <= -1) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            Vholder.imageTest.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            // The height keeps the image's aspect at DEFAULT_WIDTH. Example: 600 x 900 against 300
            // gives ratio 2 and height 450. A narrower image enlarges instead: 150 x 100 gives
            // ratio 0.5 and height 200.
            float ratio = ((float) mDataset.get(mPosition).getGroup().getImage().getWidth()) / DEFAULT_WIDTH;
            int targetH = (int) ((float) mDataset.get(mPosition).getGroup().getImage().getHeight() / ratio);

            params.height = targetH;

        }


        // Rows without a URL skip Picasso and are blanked in the else branch.
        if (!TextUtils.isEmpty(mDataset.get(mPosition).getGroup().getImageURL())) {

            // Picasso code: try the offline cache first, fall back to the network on error
            final ViewHolder vHolder = Vholder;
            GroupListAdapterNew.groupImage(mContext, mDataset.get(mPosition).getGroup()).networkPolicy(NetworkPolicy.OFFLINE).into(Vholder.imageTest, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // The cache miss falls back to a plain load that may use the network; this
                    // second request has no callback.
                    GroupListAdapterNew.groupImage(mContext, mDataset.get(mPosition).getGroup()).into(vHolder.imageTest);
                }
            });

        } else {
            // Any request still pending for this reused ImageView is cancelled before clearing, so
            // an earlier item's image cannot appear afterwards.
            PicassoUtil.getPicasso(mContext).cancelRequest(Vholder.imageTest);
            Vholder.imageTest.setImageDrawable(null);
        }


        // The flag is stored on the group itself, so it is switched off once, the first time a
        // nonzero height is seen.
        if (mDataset.get(mPosition).getGroup().getHeight() != 0) {
            if (mDataset.get(mPosition).getGroup().isFirstTime()) {
                mDataset.get(mPosition).getGroup().setIsFirstTime(false);

            }
        }

        // Each getView installs a new listener over whatever the recycled row held, so the
        // captured mPosition belongs to this call.
        Vholder.groupName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TalvezoLocation.TalvezoLocationBuilder talvezoLocationBuilder = new TalvezoLocation.TalvezoLocationBuilder();

                ArrayList<TalvezoLocation> talvezoLocations = new ArrayList<>();

                // Each group place id is compared with every model place id; matches become
                // locations numbered by the group-side index plus one. Example: ids [A, X, C] with
                // X absent from the model yield A as marker 1 and C as marker 3.
                for (int i = 0; i < mDataset.get(mPosition).getGroup().getPlaces().size(); i++) {
                    for (int j = 0; j < talvezoGroupModelTest.getPlaces().size(); j++) {
                        if (talvezoGroupModelTest.getPlaces().get(j).getId().equals(mDataset.get(mPosition).getGroup().getPlaces().get(i))) {
                            talvezoLocations.add(talvezoLocationBuilder.placeId(talvezoGroupModelTest.getPlaces().get(j).getPlaceId()).address(talvezoGroupModelTest.getPlaces().get(j).getAddress()).latitude(talvezoGroupModelTest.getPlaces().get(j).getLatitude()).longitude(talvezoGroupModelTest.getPlaces().get(j).getLongitude()).locationName(talvezoGroupModelTest.getPlaces().get(j).getName()).isChecked(true).markerNumber(i + 1).build());
                        }
                    }
                }
                ArrayList<String> cards = new ArrayList<>();

                // A MultipleLocationsException is logged, and the tap has no further effect.
                try {
                    // The built list is passed on even when empty, with the group's description
                    // and id.
                    BalconyAPI.sharedInstance(mContext).showAskMultipleQuestionsActivity(talvezoLocations, null, true, mDataset.get(mPosition).getGroup().getDescription(), mDataset.get(mPosition).getGroup().getGroupId());
                } catch (MultipleLocationsException e) {
                    TalvezoLog.e("talvezo", "could not open the group's question", e);
                }
            }
        });

        Vholder.groupName.setText(mDataset.get(mPosition).getGroup().getDescription());

        // The image tap does the same lookup and call as the name tap.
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

                ArrayList<String> cards = new ArrayList<>();

                try {
                    BalconyAPI.sharedInstance(mContext).showAskMultipleQuestionsActivity(talvezoLocations, null, true, mDataset.get(mPosition).getGroup().getDescription(), mDataset.get(mPosition).getGroup().getGroupId());
                } catch (MultipleLocationsException e) {
                    TalvezoLog.e("talvezo", "could not open the group's question", e);
                }

            }
        });
        // The ListView may hand this row back later as convertView for another position.
        return convertView;
    }


    /**
     * Per-row cache of looked-up views, stored as the row's tag.
     */
    static class ViewHolder {
        public RelativeLayout test, item;
        public ImageView imageTest, groupImage;
        public TextView groupName;
        public TextView numPlaces;

    }
}
