/*
 * Lists the posts of one channel's feed under a collapsing toolbar that shows the channel title
 * and a header image. The launching intent carries the feed id, title, image URL and channel id
 * and name under the FEED_ keys. The feed id drives the request to the RSS host, and the channel
 * values are only attached to analytics. The adapter is created with its click listener up front
 * but is attached to the RecyclerView only once posts arrive; tapping a post logs an event and
 * opens ActivityDetailChannel with that post's title and URL.
 */
package com.valrovio.android.news;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valrovio.android.R;
import com.valrovio.android.analytics.EventsFB;
import com.valrovio.android.analytics.FacebookAnalytics;
import com.valrovio.android.bases.BaseActivity;
import com.valrovio.android.model.ItemDetailTheme;
import com.valrovio.android.network.RetrofitService;
import com.valrovio.android.news.adapter.AdapterChannelDetail;
import com.valrovio.android.news.viewInterface.ActivityDetailChannel;
import com.valrovio.android.utils.UrbanDevice;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDetailTheme extends BaseActivity {

    /**
     * FEED_ID holds an int, while FEED_CHANNEL_ID holds the same id as a String, as FragmentNews
     * puts them.
     */
    public final static String FEED_ID = "FEED_ID";
    public final static String FEED_NAME = "FEED_NAME";
    public final static String FEED_TITLE = "FEED_TITLE";
    public final static String FEED_CHANNEL_NAME= "FEED_CHANNEL_NAME";
    public final static String FEED_IMAGE = "FEED_IMAGE";
    public final static String FEED_CHANNEL_ID = "FEED_CHANNEL_ID";

    AdapterChannelDetail adapter;

    RecyclerView rvThemes;
    ImageView img_header;

    String  TAG = ActivityDetailTheme.class.getSimpleName();

    int feed_id;

    String title = "",imgPath;

    CollapsingToolbarLayout CollapsingToolbar;

    Point size;

    String channelName, channelID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_theme);

        FacebookAnalytics.FireBaseScreenTracking(this, EventsFB.SCREEN_NEWS_RSS_DETAIL);

        Bundle bundle = getIntent().getExtras();

        // Screen size in pixels, used here only to size the header image.
        size = UrbanDevice.getSizeScreen(this);

        img_header = findViewById(R.id.img_header);

        rvThemes = findViewById(R.id.rv_themes);
        rvThemes.setLayoutManager(new LinearLayoutManager(this));

        CollapsingToolbar = findViewById(R.id.collapsingToolbar);

        if (bundle != null) {

            // getInt returns 0 when the extra is missing, so the request would then ask for
            // /v1/feed/0.
            feed_id = bundle.getInt(FEED_ID);
            title = bundle.getString(FEED_TITLE);
            imgPath = bundle.getString(FEED_IMAGE);

            channelID = bundle.getString(FEED_CHANNEL_ID);
            channelName = bundle.getString(FEED_CHANNEL_NAME);


            CollapsingToolbar.setTitle(title);

            img_header = findViewById(R.id.img_header);
            // The header is a third of the screen height, e.g. 1920 / 3 = 640 px; integer division
            // drops any remainder.
            img_header.getLayoutParams().height = size.y / 3;
            Picasso.with(this).load(imgPath).into(img_header);

            adapter = new AdapterChannelDetail();
            // The listener is set before data arrives; channel id and name come from the extras,
            // so they are null in the event if the launcher left them out.
            adapter.setListener(new AdapterChannelDetail.NewsItemListener() {
                @Override
                public void onNewsItemSelected(ItemDetailTheme item) {

                    HashMap<String, String> hash = new HashMap<String, String>();
                    hash.put("post_id", String.valueOf(item.getId()));
                    hash.put("post_title", item.getTitle());
                    hash.put("post_url", item.getUrl());
                    hash.put("post_source", item.getPublisher());
                    hash.put("channel_id", channelID);
                    hash.put("channel_name", channelName);

                    FacebookAnalytics.FBEventsWhitParams(ActivityDetailTheme.this, EventsFB.EVENT_FEED_POST_OPEN, hash);


                    startActivity(new Intent(ActivityDetailTheme.this, ActivityDetailChannel.class)
                            .putExtra("title", item.getTitle())
                            .putExtra("url", item.getUrl()));
                }
            });

            // Offline devices log the no-internet screen event and keep an empty list.
            if (UrbanDevice.isConnected(this))
                RetrofitService.getUrbanService(RetrofitService.RSS)
                        .getFeedTheme(feed_id).enqueue(new Callback<ArrayList<ItemDetailTheme>>() {

                    @Override
                    public void onResponse(Call<ArrayList<ItemDetailTheme>> call, Response<ArrayList<ItemDetailTheme>> response) {

                        // A null body logs the error screen event; an empty list is still attached
                        // and simply shows no rows.
                        if (response.body() != null) {
                            // Data is set before setAdapter so the adapter already holds the posts
                            // when the RecyclerView first asks for its item count.
                            adapter.setData(ActivityDetailTheme.this, response.body());
                            rvThemes.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else
                            FacebookAnalytics.FireBaseScreenTracking(ActivityDetailTheme.this, EventsFB.SCREEN_NEWS_RSS_DETAIL_ERROR);

                    }

                    @Override
                    public void onFailure(Call<ArrayList<ItemDetailTheme>> call, Throwable t) {
                        // Failure only logs the error screen event; the list stays empty.
                        FacebookAnalytics.FireBaseScreenTracking(ActivityDetailTheme.this, EventsFB.SCREEN_NEWS_RSS_DETAIL_ERROR);
                    }
                });
            else
                FacebookAnalytics.FireBaseScreenTracking(this, EventsFB.SCREEN_NEWS_RSS_DETAIL_NO_INTERNET);

        }
    }
}
