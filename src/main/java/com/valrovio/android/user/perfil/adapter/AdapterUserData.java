/*
 * A RecyclerView adapter that shows a mixed List<Object> as different kinds of rows.
 * getItemViewType maps the class of each entry to a view-type code. onCreateViewHolder inflates
 * the layout and holder for that code, and onBindViewHolder casts the holder and entry back to
 * fill them in. Tappable rows report a UserSettingsType to the caller's OnItemClickListener. The
 * code table, the instanceof checks and the casts must all stay in step.
 */
package com.valrovio.android.user.perfil.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valrovio.android.R;
import com.valrovio.android.user.perfil.model.SettingCloseSession;
import com.valrovio.android.user.perfil.model.UserRegisterData;
import com.valrovio.android.user.perfil.model.UserSettingsTittle;
import com.valrovio.android.user.perfil.model.UserSettingsType;
import com.valrovio.android.user.perfil.model.UserSimpleSettings;

import java.util.List;

public class AdapterUserData extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder; a code
     * changed in one switch must change in all three.
     */
    private final int ITEMREGISTER = 0;
    private final int TITTLE = 1;
    private final int SIMPLEITEM = 2;
    private final int CLOSESESSION = 3;
    private final int EMOJIVIEW = 4;
    /**
     * The highest position animated so far. Starting at -1 lets position 0 animate the first time
     * it is shown.
     */
    private int lastPosition = -1;

    private Context context;
    /**
     * Kept as the reference the caller passed. Each entry's class, not a separate field, decides
     * its row type.
     */
    List<Object> items;
    /**
     * May be null; every click handler checks it before calling.
     */
    public OnItemClickListener listener;


    public AdapterUserData(Context context, List<Object> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewholder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEMREGISTER:
                view = inflater.inflate(R.layout.row_settings_item_user_register, parent, false);
                viewholder = new ViewHolderItemUserRegister(view);
                break;
            case TITTLE:
                view = inflater.inflate(R.layout.row_tittle_view, parent, false);
                viewholder = new ViewHolderItemTittle(view);
                break;
            case SIMPLEITEM:
                view = inflater.inflate(R.layout.row_settings_simple_item, parent, false);
                viewholder = new ViewHolderSimpleItem(view);
                break;
            case CLOSESESSION:
                view = inflater.inflate(R.layout.row_close_session, parent, false);
                viewholder = new ViewHolderCloseSession(view);
                break;
            case EMOJIVIEW:
                view = inflater.inflate(R.layout.row_view_emojis, parent, false);
                viewholder = new ViewHolderEmojiView(view);
                break;
            default:
                viewholder = null;
        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // holder.getItemViewType() is the code the holder was created with, so each cast matches
        // the class built in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case ITEMREGISTER:
                ViewHolderItemUserRegister vhsUser = (ViewHolderItemUserRegister) holder;
                configureViewHolderItemUserRegister(vhsUser, position);
                break;
            case TITTLE:
                ViewHolderItemTittle tittle = (ViewHolderItemTittle) holder;
                configureViewHolderTittle(tittle, position);
                break;
            case SIMPLEITEM:
                ViewHolderSimpleItem simpleItem = (ViewHolderSimpleItem) holder;
                configureViewHolderSimpleItem(simpleItem, position);
                break;
            case CLOSESESSION:
                ViewHolderCloseSession closeSession = (ViewHolderCloseSession) holder;
                configureViewHolderCloseSession(closeSession, position);
                break;
            case EMOJIVIEW:
                ViewHolderEmojiView vhemojis = (ViewHolderEmojiView) holder;
                configureViewHolderEmojiView(vhemojis, position);
                break;
        }

    }


    private void configureViewHolderItemUserRegister(ViewHolderItemUserRegister vhs, final int position) {
        // This cast relies on getItemViewType having classified this position as UserRegisterData.
        final UserRegisterData user = (UserRegisterData) items.get(position);
        vhs.tx_row_label.setText(user.getTittle());
        // The data text is cleared on every bind, so a recycled holder does not keep text from an
        // earlier entry.
        vhs.tx_row_label_data.setText("");
        // A new click listener is set on each bind. It replaces the one from the holder's previous
        // entry and captures the current entry, so a tap reports this row's type.
        vhs.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(user.getType());
                }
            }
        });
    }

    private void configureViewHolderTittle(ViewHolderItemTittle vhs, final int position) {
        UserSettingsTittle tittles = (UserSettingsTittle) items.get(position);
        vhs.tx_label_title.setText(tittles.getTittle());
    }


    private void configureViewHolderSimpleItem(ViewHolderSimpleItem vhs, final int position) {
        // The final local is captured by the click listener below, tying the reported type to the
        // entry bound here.
        final UserSimpleSettings simpleSettings = (UserSimpleSettings) items.get(position);
        vhs.tx_settings_simple_item.setText(simpleSettings.getTittle());
        vhs.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(simpleSettings.getType());
                }
            }
        });
    }


    /**
     * This row does not read its list entry; a tap always reports CLOSESESSION.
     */
    private void configureViewHolderCloseSession(ViewHolderCloseSession vhs, final int position) {
        vhs.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(UserSettingsType.CLOSESESSION);
                }
            }
        });
    }


    private void configureViewHolderEmojiView(ViewHolderEmojiView vhs, final int position) {

    }


    /**
     * The instanceof checks run in order and the first match wins. A String entry becomes an emoji
     * row. An entry of none of these classes returns its own position as the code. With
     * getSettings(), index 0 (UserSettingsTittle) gives 1 (TITTLE) and index 1
     * (UserSimpleSettings) gives 2 (SIMPLEITEM).
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof UserRegisterData) {
            return ITEMREGISTER;
        } else if (items.get(position) instanceof UserSettingsTittle) {
            return TITTLE;
        } else if (items.get(position) instanceof UserSimpleSettings) {
            return SIMPLEITEM;
        } else if (items.get(position) instanceof String) {
            return EMOJIVIEW;
        } else if (items.get(position) instanceof SettingCloseSession) {
            return CLOSESESSION;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Plays the slide-in only for positions beyond the furthest one reached. For example, after
     * scrolling down through 0 to 5, scrolling back to 3 does not animate because 3 is not above
     * 5.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_up);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }

    /*
    *
    * ViewHolders
    *
    * */
    private class ViewHolderItemUserRegister extends RecyclerView.ViewHolder {
        /**
         * Child views are looked up once when the holder is made, so binding only sets text.
         */
        TextView tx_row_label;
        TextView tx_row_label_data;

        private ViewHolderItemUserRegister(View itemView) {
            super(itemView);
            tx_row_label = itemView.findViewById(R.id.tx_row_label);
            tx_row_label_data = itemView.findViewById(R.id.tx_row_label_data);
        }
    }


    private class ViewHolderItemTittle extends RecyclerView.ViewHolder {
        TextView tx_label_title;

        private ViewHolderItemTittle(View itemView) {
            super(itemView);
            tx_label_title = itemView.findViewById(R.id.tx_label_title);
        }
    }


    private class ViewHolderSimpleItem extends RecyclerView.ViewHolder {
        TextView tx_settings_simple_item;

        private ViewHolderSimpleItem(View itemView) {
            super(itemView);
            tx_settings_simple_item = itemView.findViewById(R.id.tx_settings_simple_item);
        }
    }



    /**
     * Has no child views of its own; configureViewHolderEmojiView binds nothing into it.
     */
    private class ViewHolderEmojiView extends RecyclerView.ViewHolder {


        private ViewHolderEmojiView(View itemView) {
            super(itemView);
        }
    }


    /**
     * Only its itemView is used, as the click target for the close-session row.
     */
    private class ViewHolderCloseSession extends RecyclerView.ViewHolder {


        private ViewHolderCloseSession(View itemView) {
            super(itemView);
        }
    }


    /**
     * Called with the type of the tapped row. Header rows and emoji rows never call it.
     */
    public interface OnItemClickListener {
        void onItemClick(UserSettingsType type);
    }
}
