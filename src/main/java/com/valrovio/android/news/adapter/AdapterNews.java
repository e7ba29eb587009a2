/*
 * Shows ItemNews entries as row_news rows with title, category name, a relative publish time and a
 * top image fetched with Picasso. The list and context come in through the constructor, so the
 * adapter can be queried as soon as it is built. Rows flow from onCreateViewHolder through
 * onBindViewHolder to configureViewHolderItemMenu by view type. A tap on a row hands its ItemNews
 * to the optional NewsItemListener and then asks the RecyclerView to redraw.
 */
package com.valrovio.android.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valrovio.android.R;
import com.valrovio.android.model.ItemNews;
import com.valrovio.android.utils.UtilsDateUrban;

import java.util.ArrayList;
import java.util.List;

public class AdapterNews extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sole view type produced by getItemViewType for non-null items and handled when creating and
     * binding rows.
     */
    private final int NEWS = 0;
    private List<ItemNews> mNews;
    private Context context;
    private NewsItemListener listener;
    /**
     * Layout position of the last tapped row, set in onClick; -1 until the first tap.
     */
    private int itemSelected = -1;

    /**
     * Highest position animated by setAnimation; -1 lets the first row qualify.
     */
    private int lastPosition = -1;


    /**
     * Stores the caller's list reference as given, so later changes to that list appear only after
     * the caller notifies the adapter.
     */
    public AdapterNews(Context context, ArrayList<ItemNews> news) {
        mNews = news;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot false lets row_news take the parent's layout params while RecyclerView adds
        // the view itself.
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case NEWS:
                View v2 = mInflater.inflate(R.layout.row_news, parent, false);
                vh = new ViewHolderItemMenu(v2);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the type fixed when the holder was created, which matches the cast to
        // ViewHolderItemMenu.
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

        ItemNews item = mNews.get(position);
        vh2.newsTitle.setText(item.getTitle());
        // Both getCategory() and its name are read in a chain, so each item needs a category or
        // binding throws NullPointerException.
        vh2.newsCategory.setText(item.getCategory().getName());
        vh2.newsTitle.setText(item.getTitle());

        // The "agos" to "ago" replacement is applied to relativeTime's output before display. On
        // an exception the trace is printed and newsDate is emptied, so a recycled holder shows no
        // earlier row's date.
        try {
            String fecha= UtilsDateUrban.relativeTime(context,item.getPublishedAt());
            vh2.newsDate.setText(fecha.replace("agos","ago"));
        } catch (Exception e) {
            e.printStackTrace();
            vh2.newsDate.setText("");
        }

        // Picasso fetches the top image asynchronously into imgNews, and a recycled holder starts
        // a new request for the same ImageView; getImages() must not be null.
        Picasso.with(context).load(item.getImages().getTop()).into(vh2.imgNews);

    }

    @Override
    public int getItemViewType(int position) {

        // Non-null items report NEWS; a null item reports its position as its type.
        ItemNews item = mNews.get(position);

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
            // Animates only positions beyond lastPosition, then raises lastPosition, so a row at 5
            // animates once and not again after scrolling back from 12.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    //clases internas
    private class ViewHolderItemMenu extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imgNews,imgnewselect;
        TextView newsTitle, newsCategory, newsDate;


        /**
         * Caches the title, category, date and image views once per holder and makes the holder
         * the row's click listener.
         */
        private ViewHolderItemMenu(View itemView) {
            super(itemView);
            newsTitle = itemView.findViewById(R.id.news_title);
            newsCategory = itemView.findViewById(R.id.news_category);
            newsDate = itemView.findViewById(R.id.news_date);
            imgNews = itemView.findViewById(R.id.news_image);
            itemView.setOnClickListener(this);
        }

        /**
         * The ItemNews at getAdapterPosition goes to the listener if one is set; the redraw
         * requests follow regardless.
         */
        public void onClick(View v) {
            if (AdapterNews.this.listener != null) {
                AdapterNews.this.listener.onNewsItemSelected(AdapterNews.this.mNews.get(getAdapterPosition()));
            }
            AdapterNews.this.notifyItemChanged(getAdapterPosition());
            AdapterNews.this.itemSelected = getLayoutPosition();
            AdapterNews.this.notifyItemChanged(getAdapterPosition());
            notifyDataSetChanged();
        }

    }

    /**
     * Receives the ItemNews of the tapped row.
     */
    public interface NewsItemListener {

        void onNewsItemSelected(ItemNews item);
    }

}
