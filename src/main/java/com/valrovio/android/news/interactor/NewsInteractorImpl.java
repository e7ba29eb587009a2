/*
 * Fetches themes from the RSS service and news from the NEWS service through Retrofit, reporting
 * each outcome to the given NewsListenerFinish. Both calls are enqueued, so the methods return at
 * once and the listener is invoked later from Retrofit's callback. A usable body goes to the
 * success callback, a missing body to onError, and a transport failure to onErrorNetWork. The
 * methods differ on an empty list: getThemes treats it as an error and logs an analytics screen
 * event, while getNews passes it on as success.
 */
package com.valrovio.android.news.interactor;

import android.app.Activity;

import com.valrovio.android.analytics.EventsFB;
import com.valrovio.android.analytics.FacebookAnalytics;
import com.valrovio.android.model.ItemNews;
import com.valrovio.android.model.ItemTheme;
import com.valrovio.android.network.RetrofitService;
import com.valrovio.android.news.viewInterface.NewsListenerFinish;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsInteractorImpl implements NewsInteractor {


    public NewsInteractorImpl() {

    }

    @Override
    public void getThemes(final Activity activity, final NewsListenerFinish listener) {

        Call<ArrayList<ItemTheme>> call = RetrofitService.getUrbanService(RetrofitService.RSS).getThemes();
        call.enqueue(new Callback<ArrayList<ItemTheme>>() {
            @Override
            public void onResponse(Call<ArrayList<ItemTheme>> call, Response<ArrayList<ItemTheme>> response) {


                // Retrofit gives a null body for non-2xx responses, so an HTTP error and an empty
                // list both reach the error branch; for example a 404 and a 200 with [] each end
                // in onError.
                if (response.body() != null && response.body().size() > 0) {

                    listener.onSuccessThemes(response.body());
                } else {
                    // The screen-tracking event is logged before the listener hears the error, and
                    // only for this themes path.
                    FacebookAnalytics.FireBaseScreenTracking(activity, EventsFB.SCREEN_NEWS_FEED_ERROR);
                    listener.onError("No se encontraron las noticias");
                }


            }

            @Override
            public void onFailure(Call<ArrayList<ItemTheme>> call, Throwable t) {
                // Covers I/O errors and body-conversion failures; the Throwable is not passed to
                // the listener.
                listener.onErrorNetWork();
            }
        });
    }

    @Override
    public void getNews(final Activity activity, final NewsListenerFinish listener) {

        Call<ArrayList<ItemNews>> call = RetrofitService.getUrbanService(RetrofitService.NEWS).getAllNews();
        call.enqueue(new Callback<ArrayList<ItemNews>>() {
            @Override
            public void onResponse(Call<ArrayList<ItemNews>> call, Response<ArrayList<ItemNews>> response) {


                // Only a null body is checked, so a 200 with [] still reaches onSuccessNews with
                // an empty list.
                if (response.body() != null) {

                    listener.onSuccessNews(response.body());
                } else {

                    listener.onError("No se encontraron las noticias");
                }


            }

            @Override
            public void onFailure(Call<ArrayList<ItemNews>> call, Throwable t) {
                listener.onErrorNetWork();
            }
        });
    }


}
