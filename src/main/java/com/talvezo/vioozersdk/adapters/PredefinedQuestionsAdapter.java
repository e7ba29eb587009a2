/*
 * Shows PredifineQuestionObj entries as text rows, each on a balloon background decoded from a
 * folder on external storage named by the API key. Entries whose isClicked is true get one
 * background image and the rest get another. A light typeface is loaded once from the app's assets
 * in the constructor and applied to every row, and views are recycled through a ViewHolder kept in
 * each row's tag.
 */
package com.talvezo.vioozersdk.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quickode.vioozersdk.R;
import com.talvezo.vioozersdk.TalvezoGlobalParameters;
import com.talvezo.vioozersdk.models.PredifineQuestionObj;

import java.io.File;
import java.util.ArrayList;

public class PredefinedQuestionsAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<PredifineQuestionObj> list;
    private Typeface open_sans_light;
    private int counter;
    private String baseAssetsFolderPath;

    public PredefinedQuestionsAdapter(Context context, ArrayList<PredifineQuestionObj> list) {
        // The API key is read at construction, so it must be set in TalvezoGlobalParameters before
        // the adapter is built.
        baseAssetsFolderPath = (Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Android/data/com.quickode.vioozersdk/" + TalvezoGlobalParameters.getGlobalParameter(context).getApiKey() + "/assets/");
        this.context=context;
        this.list=list;
        // createFromAsset throws if open_sans_light.ttf is missing from the assets, so the
        // constructor fails rather than falling back to a default font.
        open_sans_light=getFontFromRes(open_sans_light, "open_sans_light.ttf");
    }


    private static class ViewHolder{
        RelativeLayout main_container;
        RelativeLayout item_container;
        TextView question;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PredifineQuestionObj getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PredifineQuestionObj model = getItem(i);
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_predeifend_questions_list_item, null);

            holder.main_container = view.findViewById(R.id.main_container);
            holder.item_container = view.findViewById(R.id.item_container);
            holder.question = view.findViewById(R.id.question_text);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Typeface and text are set on every bind because a recycled view may still show another
        // entry.
        holder.question.setTypeface(open_sans_light);
        holder.question.setText(model.getTextQuestion());

        // The clicked flag is read on each bind, so a change to it shows once the list is redrawn,
        // for example after notifyDataSetChanged.
        if(model.isClicked()){
            File file = new File(baseAssetsFolderPath +"balloon_question_select2.png");
            holder.main_container.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
        }

        else {
            File file = new File(baseAssetsFolderPath +"balloon_question_select.png");
            holder.main_container.setBackgroundDrawable(Drawable.createFromPath(file.getAbsolutePath()));
        }

        return view;
    }

    /**
     * Only path decides the result; the fontName argument is not read.
     */
    private Typeface getFontFromRes(Typeface fontName,String path) {
        return Typeface.createFromAsset(context.getAssets(),path);
    }

}
