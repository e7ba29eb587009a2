/*
 * Shows ItemTheme entries as row_theme rows, each with the theme name and its top image loaded by
 * Picasso into a RoundedImageView. The list and context come through the constructor. Row creation
 * and binding go through onCreateViewHolder, onBindViewHolder and configureViewHolderItemMenu,
 * selected by the type getItemViewType returns. A tap passes the tapped ItemTheme to the optional
 * NewsItemListener and then asks the RecyclerView to redraw.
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

import com.squareup.picasso.Picasso;
import com.valrovio.android.R;
import com.valrovio.android.customsViews.roundImageView.RoundedImageView;
import com.valrovio.android.model.ItemTheme;

import java.util.ArrayList;
import java.util.List;

public class AdapterThemes extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only view type built and bound by this adapter.
     */
    private final int THEME = 0;
    private List<ItemTheme> themes;
    private Context context;
    private NewsItemListener listener;
    /**
     * Layout position of the last tapped row; -1 until a tap happens.
     */
    private int itemSelected = -1;

    /**
     * Highest position animated so far; -1 lets position 0 be animated first.
     */
    private int lastPosition = -1;


    /**
     * Keeps the caller's list reference; the caller must notify the adapter when changing it.
     */
    public AdapterThemes(Context context, ArrayList<ItemTheme> themes) {
        this.themes = themes;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case THEME:
                View v2 = mInflater.inflate(R.layout.row_theme, parent, false);
                vh = new ViewHolderItemMenu(v2);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The type chosen at creation decides the branch, so the cast matches the holder built for
        // THEME.
        switch (holder.getItemViewType()) {
            case THEME:
                ViewHolderItemMenu vh2 = (ViewHolderItemMenu) holder;
                configureViewHolderItemMenu(vh2, position);
                break;
        }
    }

    public void setListener(NewsItemListener listener) {
        this.listener = listener;
    }


    private void configureViewHolderItemMenu(final ViewHolderItemMenu vh2, final int position) {

        // Each item needs non-null images, since getImages().getTop() is dereferenced; Picasso
        // then loads that URL asynchronously into imgTheme.
        ItemTheme item = themes.get(position);
        vh2.txName.setText(item.getName());
        Picasso.with(context).load(item.getImages().getTop()).into(vh2.imgTheme);

    }

    @Override
    public int getItemViewType(int position) {

        // Non-null themes map to THEME (0); a null one takes its position as type.
        ItemTheme item = themes.get(position);

        if (item != null)
            return THEME;
        else
            return position;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    //here is the key method to apply the animation
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            // Runs only when position exceeds lastPosition, which then moves up, so each position
            // slides in at most once while scrolling forward.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    //clases internas
    private class ViewHolderItemMenu extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txName;
        RoundedImageView imgTheme;


        /**
         * Finds the name and image views once per holder and sets the holder as the row's click
         * listener.
         */
        private ViewHolderItemMenu(View itemView) {
            super(itemView);
            txName = itemView.findViewById(R.id.tx_name);
            // img_theme in row_theme must be a RoundedImageView, or the constructor throws
            // ClassCastException.
            imgTheme = itemView.findViewById(R.id.img_theme);
            itemView.setOnClickListener(this);
        }

        /**
         * Sends the theme at getAdapterPosition to the listener when one is set, records the
         * layout position and requests redraws.
         */
        public void onClick(View v) {
            if (AdapterThemes.this.listener != null) {
                AdapterThemes.this.listener.onNewsItemSelected(AdapterThemes.this.themes.get(getAdapterPosition()));
            }
            AdapterThemes.this.notifyItemChanged(getAdapterPosition());
            AdapterThemes.this.itemSelected = getLayoutPosition();
            AdapterThemes.this.notifyItemChanged(getAdapterPosition());
            notifyDataSetChanged();
        }

    }

    /**
     * Callback receiving the ItemTheme of the tapped row.
     */
    public interface NewsItemListener {

        void onNewsItemSelected(ItemTheme item);
    }

}
