/*
 * Screen side of the news flow: it receives themes, news and errors, and shows or hides a progress
 * indicator around each request.
 */
package com.valrovio.android.news.viewInterface;

import com.valrovio.android.model.ItemNews;
import com.valrovio.android.model.ItemTheme;

import java.util.ArrayList;

public interface NewsView {
    void onSuccessThemes(ArrayList<ItemTheme> themes);

    void onSuccessNews(ArrayList<ItemNews> news);

    void onError(String error);

    void onErrorNetWork();

    void onShowProgress();

    void onHideProgress();
}
