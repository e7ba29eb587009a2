/*
 * Fills a ListView with one row per TalvezoLocation, showing its name and address. A new row
 * caches its two text views in a ViewHolder stored as the view's tag, and recycled rows reuse
 * them. A null list shows an empty list.
 */
package com.talvezo.vioozersdk.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.location.TalvezoLocation;

import java.util.List;

public class TalvezoLocationsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TalvezoLocation> mLocations;

    public TalvezoLocationsAdapter(Activity activity, List<TalvezoLocation> locations) {
        this.inflater = activity.getLayoutInflater();
        this.mLocations = locations;
    }

    @Override
    public int getCount() {

        // A null list counts as zero rows, so getView is never asked for a position.
        if (mLocations == null) {

            return 0;

        } else {

            return mLocations.size();

        }

    }

    @Override
    public Object getItem(int position) {

        if (mLocations == null) {

            return null;

        } else {

            // Uses the list's own indexing, so an out-of-range position throws.
            return mLocations.get(position);

        }

    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        TalvezoLocation location = (TalvezoLocation) getItem(position);
        View view = convertView;

        // Only a new view is inflated and has its text views looked up; recycled views skip both.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.row_layout_talvezo_sdk_pot, null);
            viewHolder.textViewLocationDetails = view.findViewById(R.id.textView_talvezo_sdk_question_location_list_item_location_details);
            viewHolder.textViewLocationName = view.findViewById(R.id.textView_talvezo_sdk_question_location_list_item_location_name);

            view.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) view.getTag();

        }

        // Set on every call so that a recycled row doesn't keep the previous location's text.
        viewHolder.textViewLocationDetails.setText(location.getAdress());
        viewHolder.textViewLocationName.setText(location.getLocationName());

        return view;

    }

    public class ViewHolder {

        public TextView textViewLocationName;
        public TextView textViewLocationDetails;

    }
}
