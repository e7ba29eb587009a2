/*
 * One fragment serves two lists, chosen by the int type in its arguments: type 1 shows news in a
 * single column with the title hidden, and type 2 shows channels in a two-column grid with the
 * title visible. onActivityCreated builds the views and asks NewsPresenterImp to load. The
 * presenter calls back through the NewsView methods to show or hide the progress dialog, deliver
 * data, or report errors. Each success builds a fresh adapter and stops the pull-to-refresh
 * spinner, and pulling to refresh repeats the same presenter call. Taps log an event, then open
 * ActivityDetailNews for a news item or ActivityDetailTheme for a channel.
 */
package com.valrovio.android.news;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrovio.android.R;
import com.valrovio.android.analytics.EventsFB;
import com.valrovio.android.analytics.FacebookAnalytics;
import com.valrovio.android.bases.BaseFragment;
import com.valrovio.android.interaction.fragment.FragmentConnectionDisable;
import com.valrovio.android.model.ItemNews;
import com.valrovio.android.model.ItemTheme;
import com.valrovio.android.news.adapter.AdapterNews;
import com.valrovio.android.news.adapter.AdapterThemes;
import com.valrovio.android.news.presenter.NewsPresenter;
import com.valrovio.android.news.presenter.NewsPresenterImp;
import com.valrovio.android.news.viewInterface.NewsView;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentNews extends BaseFragment implements NewsView {

    private static final String TYPE = "TYPE";

    TextView tx_title;

    AdapterNews adapterNews;

    AdapterThemes adapter;

    ProgressDialog pDialog;

    RecyclerView mRecycler;

    NewsPresenter presenter;

    SwipeRefreshLayout swipe_data;

    int type;

    /**
     * Stores the type in the arguments Bundle, which the framework keeps when it re-creates the
     * fragment, unlike a constructor argument.
     */
    public static FragmentNews getInstance(int type) {
        FragmentNews fragmentNews=new FragmentNews();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragmentNews.setArguments(bundle);
        return fragmentNews;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mRecycler = findViewById(R.id.urban_rv);

        tx_title = findViewById(R.id.tx_title);

        swipe_data = findViewById(R.id.swipe_data);

        // Built once per view setup and not cancelable, so it stays up until onHideProgress
        // dismisses it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.setMessage("Buscando noticias");

        presenter = new NewsPresenterImp(this);

        // A type other than 1 or 2 sets no layout manager, starts no load and makes refresh do
        // nothing.
        type = getArguments().getInt(TYPE);

        switch (type){
            case 1:
                tx_title.setVisibility(View.GONE);
                mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                presenter.validateGetNews(getActivity());

                FacebookAnalytics.FireBaseScreenTracking(getActivity(), EventsFB.SCREEN_NEWS_FEED);
                break;

            case 2:
                tx_title.setVisibility(View.VISIBLE);
                mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                presenter.validateGetNewsThemes(getActivity());

                FacebookAnalytics.FireBaseScreenTracking(getActivity(), EventsFB.SCREEN_RSS_MENU);
                break;
        }

        // Refresh reuses the type read above; whichever success or error callback arrives next
        // stops the spinner.
        swipe_data.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                switch (type){
                    case 1:
                        presenter.validateGetNews(getActivity());
                        break;
                    case 2:
                        presenter.validateGetNewsThemes(getActivity());
                        break;
                }

            }
        });

        swipe_data.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

    }



    /**
     * Puts the no-internet screen in place of this list, on the back stack: its retry goes back,
     * which rebuilds this view and loads again.
     */
    @Override
    public void onErrorNetWork() {
        // The spinner is stopped first so it does not keep turning behind the no-internet screen.
        if (swipe_data.isRefreshing())
            swipe_data.setRefreshing(false);
        // getFragmentManager and getId need the fragment to be attached; when it is not, only the
        // spinner is stopped.
        if (isAdded())
            getFragmentManager().beginTransaction().replace(getId(), FragmentConnectionDisable.getInstance(1))
                    .addToBackStack(null).commit();
    }

    /**
     * The message is not shown; only the refresh spinner is stopped.
     */
    @Override
    public void onError(String message) {

        if (swipe_data.isRefreshing())
            swipe_data.setRefreshing(false);

    }

    @Override
    public void onSuccessThemes(ArrayList<ItemTheme> itemThemes) {
        // Every load or refresh replaces any earlier adapter; the listener is set straight after,
        // on the main thread, before any tap can reach it.
        adapter = new AdapterThemes(getActivity(), itemThemes);
        mRecycler.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        adapter.setListener(new AdapterThemes.NewsItemListener() {
            @Override
            public void onNewsItemSelected(ItemTheme item) {

                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("channel_id", String.valueOf(item.getId()));
                hash.put("channel_name", item.getName());

                FacebookAnalytics.FBEventsWhitParams(getActivity(), EventsFB.EVENT_FEED_OPEN, hash);

                // The channel id goes in twice, as a String for the channel's analytics and as an
                // int feed id for the request; the name serves as both title and channel name, and
                // the top image URL as the header.
                startActivity(new Intent(getActivity(), ActivityDetailTheme.class)
                        .putExtra(ActivityDetailTheme.FEED_CHANNEL_ID,String.valueOf(item.getId()))
                        .putExtra(ActivityDetailTheme.FEED_CHANNEL_NAME,item.getName())
                        .putExtra(ActivityDetailTheme.FEED_ID,item.getId())
                        .putExtra(ActivityDetailTheme.FEED_TITLE, item.getName())
                        .putExtra(ActivityDetailTheme.FEED_IMAGE,item.getImages().getTop()));
            }
        });

        if (swipe_data.isRefreshing())
            swipe_data.setRefreshing(false);

    }

    @Override
    public void onSuccessNews(ArrayList<ItemNews> itemNews) {

        // Same replace-on-every-load pattern as the channel list, with the spinner stopped before
        // the listener is set.
        adapterNews = new AdapterNews(getActivity(), itemNews);
        mRecycler.setAdapter(adapterNews);
        adapterNews.notifyDataSetChanged();

        if (swipe_data.isRefreshing())
            swipe_data.setRefreshing(false);

        adapterNews.setListener(new AdapterNews.NewsItemListener() {
            @Override
            public void onNewsItemSelected(ItemNews item) {

                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("post_id", String.valueOf(item.getId()));
                hash.put("post_title", item.getTitle());

                FacebookAnalytics.FBEventsWhitParams(getActivity(), EventsFB.EVENT_NEWS_OPEN, hash);

                // The whole item travels under the "itemNews" extra, which ActivityDetailNews
                // reads back with getSerializable.
                startActivity(new Intent(getActivity(), ActivityDetailNews.class).putExtra("itemNews", item)
               );


            }
        });

    }

    @Override
    public void onShowProgress() {
        // pDialog exists only once onActivityCreated has run, so the presenter's progress
        // callbacks rely on that order.
        pDialog.show();
    }

    @Override
    public void onHideProgress() {
        pDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();

    }
}
