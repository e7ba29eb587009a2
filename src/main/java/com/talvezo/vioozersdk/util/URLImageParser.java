/*
 * An Html.ImageGetter that returns an empty LevelListDrawable at once for each image and starts a
 * Picasso load of its URL. When the bitmap arrives it becomes level 1 and the TextView's text is
 * set again, so the image shows at its own size.
 */
package com.talvezo.vioozersdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Gives Html.fromHtml an empty drawable for each image, then loads the URL and redraws the
 * TextView once the picture is there.
 */
public class URLImageParser implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;

    public URLImageParser(TextView textView, Context context) {
        this.textView = textView;
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Until now the drawable has no level-1 entry and zero bounds, so it drew nothing
                // and took no space.
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.setLevel(1);
                // Setting the same text again makes the TextView lay out and draw its spans anew
                // with the new bounds.
                textView.setText(textView.getText());
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso keeps only a weak reference to a Target, so the tag gives this target a strong
        // one while the load runs.
        textView.setTag(target);
        Picasso.with(context).load(source).into(target);
        return drawable;
    }
}
