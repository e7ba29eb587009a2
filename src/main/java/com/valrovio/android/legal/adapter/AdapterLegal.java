/*
 * Shows an array of strings as a RecyclerView list, one row_legal row per entry, with the entry's
 * text in that row's tx_term view. getItemViewType sorts entries into text rows and null rows, and
 * onCreateViewHolder inflates the same layout for both. onBindViewHolder sets text only on rows
 * typed TERM, so a null entry's row is never bound.
 */
package com.valrovio.android.legal.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrovio.android.R;

public class AdapterLegal extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, so later changes to the caller's array show up on the next bind; its
     * length is the row count.
     */
    private String[] terms;

    private final int TERM = 0;



    public AdapterLegal(String[] terms) {
        this.terms = terms;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TERM:
            default: // a null term (its type is its position) gets an empty row
                View v1 = inflater.inflate(R.layout.row_legal, parent, false);
                viewHolder = new ViewHolderItemMenu(v1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TERM:
                configureViewHolderItemMenu((ViewHolderItemMenu) holder, position);
                break;
        }

    }

    private void configureViewHolderItemMenu(ViewHolderItemMenu holder, int position) {
        String terms = this.terms[position];
        holder.tx_term.setText(terms);
    }


    @Override
    public int getItemViewType(int position) {
        // A non-null entry gets TERM (0); a null entry gets its own position as its type, e.g. a
        // null at position 3 gets type 3, which takes the default branch when inflated and is
        // skipped in onBindViewHolder.
        return terms[position] != null ? TERM : position;
    }

    @Override
    public int getItemCount() {
        return terms.length;
    }



    // ViewHolders

    private class ViewHolderItemMenu extends RecyclerView.ViewHolder {

        TextView tx_term;

        private ViewHolderItemMenu(View view) {
            super(view);

            tx_term = view.findViewById(R.id.tx_term);

        }

    }


}
