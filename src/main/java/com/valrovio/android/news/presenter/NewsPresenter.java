/*
 * The two requests a news screen can make: load the news themes or load the news list.
 */
package com.valrovio.android.news.presenter;

import android.app.Activity;

public interface NewsPresenter {
    void validateGetNewsThemes(Activity activity);

    void validateGetNews(Activity activity);
}
