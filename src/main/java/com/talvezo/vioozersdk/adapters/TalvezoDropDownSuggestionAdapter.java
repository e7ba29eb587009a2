/*
 * Shows TalvezoFeed suggestions in a drop-down, each row with the feed's text and a logo that
 * Picasso loads and resizes to 40 by 35 px. A new row stores its holder as the view's tag, and
 * recycled rows get their holder back from that tag. getView puts the row's holder into the shared
 * itemHolder field before setDisplayData reads it, so that order has to stay.
 */
package com.talvezo.vioozersdk.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.squareup.picasso.Picasso;
import com.talvezo.vioozersdk.models.TalvezoFeed;

import java.util.List;

public class TalvezoDropDownSuggestionAdapter extends ArrayAdapter<TalvezoFeed> {

    private List<TalvezoFeed> listItems;
    private Context context;
    private ItemHolder itemHolder;

    public TalvezoDropDownSuggestionAdapter(Context context, int resource, List<TalvezoFeed> listItems) {
        super(context, resource, listItems);
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = initView();
        }

        // Reading the tag covers both new and recycled views, because initView already stored the
        // holder as the tag.
        itemHolder = (ItemHolder)convertView.getTag();
        setDisplayData(position);

        return convertView;
    }

    private void setDisplayData(int position) {
        TalvezoFeed item = getItem(position);
        itemHolder.text.setText(item.getText());
        // The logo URL is parsed into a Uri and loaded asynchronously into the row's image.
        Picasso.with(context).load(Uri.parse(item.getLogoUrl())).resize(40, 35).into(itemHolder.image);

    }

    private View initView() {
        View view = null;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout parameters of the row's root are not applied.
        view = inflater.inflate(R.layout.auto_complete_row, null);
        initHolder(view);
        return view;
    }

    private void initHolder(View view) {
        itemHolder = new ItemHolder();
        itemHolder.background = view.findViewById(R.id.wraper);
        itemHolder.image = view.findViewById(R.id.imageView1);
        itemHolder.text = view.findViewById(R.id.talvezo_sdk_autoComplete_row);
        view.setTag(itemHolder);

    }

    public class ItemHolder {

        View background;
        ImageView image;
        TextView text;

    }
}
