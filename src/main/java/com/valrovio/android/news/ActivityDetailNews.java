/*
 * Shows one news article. The list item passed in the "itemNews" extra supplies the id, the news
 * host is asked for that article's detail, and the response fills the header and inline images,
 * title, category, time, excerpt, HTML body and an optional action button. All view filling
 * happens in the asynchronous Retrofit callback, so the views stay empty until it arrives, and
 * stay empty when the device is offline. Screen events mark the normal view and the
 * missing-action, failure and offline cases. The action button opens ActivityDetailChannel with
 * the article's title and action URL.
 */
package com.valrovio.android.news;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.valrovio.android.R;
import com.valrovio.android.analytics.EventsFB;
import com.valrovio.android.analytics.FacebookAnalytics;
import com.valrovio.android.bases.BaseActivity;
import com.valrovio.android.model.ItemDetailNews;
import com.valrovio.android.model.ItemNews;
import com.valrovio.android.network.RetrofitService;
import com.valrovio.android.news.viewInterface.ActivityDetailChannel;
import com.valrovio.android.utils.UrbanDevice;
import com.valrovio.android.utils.UtilsDateUrban;

import java.text.ParseException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDetailNews extends BaseActivity {

    /**
     * Formatted publish date from the detail response, or the list item's raw publishedAt when
     * formatting throws.
     */
    String date;

    ImageView img_header,img_internal;
    TextView tx_category,tx_excerpt,tx_time,tx_title,tx_content;

    Button bt_action;


    /**
     * The list entry from the intent; its id drives the request and its publishedAt is the date
     * fallback.
     */
    ItemNews itemNews;

    String  TAG = ActivityDetailNews.class.getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);

        FacebookAnalytics.FireBaseScreenTracking(this, EventsFB.SCREEN_NEWS_DETAIL);

        // getExtras returns null when the activity was started without extras; then nothing is
        // requested and the views stay empty.
        Bundle bundle = getIntent().getExtras();

        img_header = findViewById(R.id.img_header);
        tx_excerpt = findViewById(R.id.tx_excerpt);
        img_internal = findViewById(R.id.img_internal);
        bt_action = findViewById(R.id.bt_action);
        tx_content = findViewById(R.id.tx_content);

        tx_title = findViewById(R.id.tx_title);
        tx_category = findViewById(R.id.tx_category);
        tx_time = findViewById(R.id.tx_time);

        // Clears the title until the category name arrives in the response.
        setTitle("");

        if (bundle != null) {

            itemNews = (ItemNews) bundle.getSerializable("itemNews");

            // Connectivity is checked before the request; offline only logs the no-internet screen
            // event, with no retry here.
            if (UrbanDevice.isConnected(this))
                RetrofitService.getUrbanService(RetrofitService.NEWS)
                        .getDetailNews(itemNews.getId()).enqueue(new Callback<ItemDetailNews>() {

                    @Override
                    public void onResponse(Call<ItemDetailNews> call, final Response<ItemDetailNews> response) {

                        // Retrofit gives a null body for non-2xx responses; then the views stay as
                        // they are and nothing is logged.
                        if (response.body() != null) {
                            Picasso.with(ActivityDetailNews.this).load(response.body().getImages().getTop()).into(img_header);

                            tx_excerpt.setText(String.valueOf(response.body().getExcerpt()));

                            // The inline image view is made visible only when the response has an
                            // internal image URL; otherwise it keeps its layout visibility.
                            if (response.body().getImages().getInternal() != null){

                                img_internal.setVisibility(View.VISIBLE);

                                Picasso.with(ActivityDetailNews.this).load(response.body().getImages().getInternal()).into(img_internal);
                            }

                                // The category name, upper-cased with the default locale, is used
                                // both as the screen title and in tx_category.
                                setTitle(response.body().getCategory().getName().toUpperCase());
                                tx_title.setText(response.body().getTitle());
                                tx_category.setText(response.body().getCategory().getName().toUpperCase());

                                // A date that textDate cannot parse leaves tx_time unset; the same
                                // parse runs again below for the date field, with its own
                                // fallback.
                                try {
                                    tx_time.setText(String.valueOf(UtilsDateUrban.textDate(response.body().getPublishedAt())));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    date = UtilsDateUrban.textDate(response.body().getPublishedAt());
                                }catch (Exception e){
                                    date = itemNews.getPublishedAt();
                                }


                            // The button shows only when the action text and URL are both non-null
                            // and non-empty; e.g. a non-empty text with an empty URL hides it and
                            // logs the detail-error screen.
                            if (response.body().getActionText() != null && response.body().getActionUrl() != null){
                                if (response.body().getActionText().isEmpty() || response.body().getActionUrl().isEmpty()){

                                    FacebookAnalytics.FireBaseScreenTracking(ActivityDetailNews.this, EventsFB.SCREEN_NEWS_DETAIL_ERROR);

                                    bt_action.setVisibility(View.GONE);

                                } else {
                                    bt_action.setVisibility(View.VISIBLE);
                                    bt_action.setText(response.body().getActionText());
                                    bt_action.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // Reads from the response captured when the views were
                                            // filled, so the click logs and opens the same article
                                            // that is on screen.
                                            HashMap<String, String> hash = new HashMap<String, String>();
                                            hash.put("post_id", String.valueOf(response.body().getId()));
                                            hash.put("post_title", response.body().getTitle());
                                            hash.put("action_url", response.body().getActionUrl());

                                            FacebookAnalytics.FBEventsWhitParams(ActivityDetailNews.this, EventsFB.EVENT_NEWS_ACTION, hash);

                                            // Passes the title and action URL under the "title"
                                            // and "url" extras, the same keys ActivityDetailTheme
                                            // uses when it opens ActivityDetailChannel for a post.
                                            startActivity(new Intent(ActivityDetailNews.this, ActivityDetailChannel.class)
                                                    .putExtra("title",response.body().getTitle())
                                                    .putExtra("url",response.body().getActionUrl()));
                                        }
                                    });
                                }

                            } else   {
                                FacebookAnalytics.FireBaseScreenTracking(ActivityDetailNews.this, EventsFB.SCREEN_NEWS_DETAIL_ERROR);
                                bt_action.setVisibility(View.GONE);
                            }

                            // Any exception while converting or setting the HTML content logs the
                            // detail-error screen and leaves tx_content unchanged.
                            try {
                                // API 24 added the flags overload. Older devices need the
                                // one-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    tx_content.setText(Html.fromHtml(response.body().getContent(), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    tx_content.setText(Html.fromHtml(response.body().getContent()));
                                }
                            }catch (Exception e){
                                FacebookAnalytics.FireBaseScreenTracking(ActivityDetailNews.this, EventsFB.SCREEN_NEWS_DETAIL_ERROR);
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<ItemDetailNews> call, Throwable t) {
                       // Network and conversion failures only log the error screen event; nothing
                       // is shown to the user.
                       FacebookAnalytics.FireBaseScreenTracking(ActivityDetailNews.this, EventsFB.SCREEN_NEWS_DETAIL_ERROR);
                    }
                });
                else
                    FacebookAnalytics.FireBaseScreenTracking(this, EventsFB.SCREEN_NEWS_DETAIL_NO_INTERNET);

        }
    }

}
