/*
 * Contract for loading themes and the news feed, each reporting its outcome to a
 * NewsListenerFinish callback instead of returning a value.
 */
package com.valrovio.android.news.interactor;

import android.app.Activity;

import com.valrovio.android.news.viewInterface.NewsListenerFinish;

public interface NewsInteractor {

    void getThemes(Activity activity, NewsListenerFinish listener);
    void getNews(Activity activity,  NewsListenerFinish listener);

}
