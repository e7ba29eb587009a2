/*
 * Callback through which the news interactor returns its themes, its news list or a failure to the
 * caller that requested them.
 */
package com.valrovio.android.news.viewInterface;

import com.valrovio.android.model.ItemNews;
import com.valrovio.android.model.ItemTheme;

import java.util.ArrayList;

public interface NewsListenerFinish {

    void onSuccessThemes(ArrayList<ItemTheme> themes);

    void onSuccessNews(ArrayList<ItemNews> news);

    void onError(String error);

    /** The server could not be reached. */
    void onErrorNetWork();
}
