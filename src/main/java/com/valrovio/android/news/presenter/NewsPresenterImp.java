/*
 * Drives a news screen. Each request first checks connectivity through UrbanDevice. If the device
 * is connected, it shows progress and hands the work to a NewsInteractorImpl, with this presenter
 * as the callback. The interactor reports back through the NewsListenerFinish methods, which hide
 * progress and pass the themes, news or error text on to the NewsView. With no connection the view
 * gets onErrorNetWork at once, and no progress is shown.
 */
package com.valrovio.android.news.presenter;

import android.app.Activity;

import com.valrovio.android.model.ItemNews;
import com.valrovio.android.model.ItemTheme;
import com.valrovio.android.news.interactor.NewsInteractor;
import com.valrovio.android.news.interactor.NewsInteractorImpl;
import com.valrovio.android.news.viewInterface.NewsListenerFinish;
import com.valrovio.android.news.viewInterface.NewsView;
import com.valrovio.android.utils.UrbanDevice;

import java.util.ArrayList;

public class NewsPresenterImp implements NewsPresenter, NewsListenerFinish {
    NewsView view;
    NewsInteractor interactor;

    public NewsPresenterImp(NewsView view) {
        this.view = view;
        this.interactor = new NewsInteractorImpl();
    }

    @Override
    public void validateGetNewsThemes(Activity activity) {
        // The progress shown here only goes away when the interactor calls one of the listener
        // methods below, so a request that never calls back leaves it showing.
        if (UrbanDevice.isConnected(activity)) {
            view.onShowProgress();
            interactor.getThemes(activity, this);
        } else {
            view.onErrorNetWork();
        }
    }

    @Override
    public void validateGetNews(Activity activity) {
        if (UrbanDevice.isConnected(activity)) {
            view.onShowProgress();
            interactor.getNews(activity, this);
        } else {
            view.onErrorNetWork();
        }
    }

    @Override
    public void onSuccessThemes(ArrayList<ItemTheme> themes) {
        view.onHideProgress();
        view.onSuccessThemes(themes);
    }

    @Override
    public void onSuccessNews(ArrayList<ItemNews> news) {
        view.onHideProgress();
        view.onSuccessNews(news);
    }

    @Override
    public void onError(String error) {
        view.onError(error);
        view.onHideProgress();
    }

    @Override
    public void onErrorNetWork() {
        view.onHideProgress();
        view.onErrorNetWork();
    }


}
