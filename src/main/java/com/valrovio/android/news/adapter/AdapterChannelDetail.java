/*
 * Shows a list of ItemDetailTheme entries in a RecyclerView, one row_channel row each with title,
 * publisher, date and excerpt. The list and context arrive through setData, not the constructor,
 * so setData must run before the RecyclerView asks for getItemCount or binds a row. Rows flow from
 * onCreateViewHolder to onBindViewHolder to configureViewHolderItemMenu, keyed by the type
 * getItemViewType returns. A tap goes from the holder's onClick to the optional NewsItemListener
 * with the tapped item, and then the adapter asks the RecyclerView to redraw.
 */
package com.valrovio.android.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valrovio.android.R;
import com.valrovio.android.model.ItemDetailTheme;
import com.valrovio.android.utils.UtilsDateUrban;

import java.util.ArrayList;
import java.util.List;

public class AdapterChannelDetail extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The only view type that onCreateViewHolder and onBindViewHolder handle.
     */
    private final int NEWS = 0;
    private List<ItemDetailTheme> mNews;
    private Context context;
    private NewsItemListener listener;
    /**
     * Layout position of the last tapped row, written in onClick; -1 means no row has been tapped
     * yet.
     */
    private int itemSelected = -1;

    /**
     * Highest position setAnimation has animated; starting at -1 lets position 0 qualify on the
     * first call.
     */
    private int lastPosition = -1;

    /**
     * Keeps the list reference as given and sends no change notification, so a list set after the
     * adapter is attached shows only once the caller notifies or the RecyclerView rebinds.
     */
    public void setData(Context context, ArrayList<ItemDetailTheme> news) {
        this.context = context;
        mNews = news;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false gives the row the parent's layout params while leaving
        // it to RecyclerView to add the view.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case NEWS:
                View v2 = mInflater.inflate(R.layout.row_channel, parent, false);
                vh = new ViewHolderItemMenu(v2);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Switching on the type the holder was created with keeps the cast matched to the
        // ViewHolderItemMenu that onCreateViewHolder built for NEWS.
        switch (holder.getItemViewType()) {
            case NEWS:
                ViewHolderItemMenu vh2 = (ViewHolderItemMenu) holder;
                configureViewHolderItemMenu(vh2, position);
                break;
        }
    }

    public void setListener(NewsItemListener listener) {
        this.listener = listener;
    }


    private void configureViewHolderItemMenu(final ViewHolderItemMenu vh2, final int position) {

        ItemDetailTheme item = mNews.get(position);
        vh2.tx_title.setText(item.getTitle());
        vh2.tx_publisher.setText(String.valueOf(item.getPublisher()));
        // If textDate throws for any reason, the raw publishedAt value is shown instead, passed
        // through String.valueOf so a null value displays as "null".
        try {
            String date = UtilsDateUrban.textDate(item.getPublishedAt());
            vh2.tx_date.setText(String.valueOf(date));
        } catch (Exception e) {
            vh2.tx_date.setText(String.valueOf(item.getPublishedAt()));
        }
        vh2.tx_content.setText(String.valueOf(item.getExcerpt()));


    }

    @Override
    public int getItemViewType(int position) {

        // A non-null item maps to NEWS (0); a null item's type is its own position, so a null at
        // position 4 reports type 4.
        ItemDetailTheme item = mNews.get(position);

        if (item != null)
            return NEWS;
        else
            return position;
    }

    @Override
    public int getItemCount() {
        return mNews.size();
    }

    //here is the key method to apply the animation
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // The animation is loaded and started only for positions beyond lastPosition, so after
            // reaching position 10, scrolling back to position 3 shows it without sliding in.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    //clases internas
    private class ViewHolderItemMenu extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tx_title, tx_publisher, tx_date, tx_content;


        /**
         * Looks up the four TextViews once per holder so binding can reuse them, and registers the
         * holder as the row's click listener.
         */
        private ViewHolderItemMenu(View itemView) {
            super(itemView);
            tx_title = itemView.findViewById(R.id.tx_title);
            tx_publisher = itemView.findViewById(R.id.tx_publisher);
            tx_date = itemView.findViewById(R.id.tx_date);
            tx_content = itemView.findViewById(R.id.tx_content);

            itemView.setOnClickListener(this);
        }

        /**
         * getAdapterPosition picks the tapped element from mNews; the listener is optional, and
         * the redraw requests run whether or not one is set.
         */
        public void onClick(View v) {
            if (AdapterChannelDetail.this.listener != null) {
                AdapterChannelDetail.this.listener.onNewsItemSelected(AdapterChannelDetail.this.mNews.get(getAdapterPosition()));
            }
            AdapterChannelDetail.this.notifyItemChanged(getAdapterPosition());
            AdapterChannelDetail.this.itemSelected = getLayoutPosition();
            AdapterChannelDetail.this.notifyItemChanged(getAdapterPosition());
            notifyDataSetChanged();
        }

    }

    /**
     * Callback for a tapped row; it receives the element of mNews at the tapped position.
     */
    public interface NewsItemListener {

        void onNewsItemSelected(ItemDetailTheme item);
    }

}
