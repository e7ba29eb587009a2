/*
 * Declares the Retrofit GET endpoints for news, one news item, channels, one channel's feed and
 * legal texts. Each method returns an unsent Call that the caller enqueues. A braced segment is
 * filled from the matching @Path argument, e.g. getDetailNews(42) requests /v1/news/42.
 */
package com.valrovio.android.network;

import com.valrovio.android.model.ItemDetailNews;
import com.valrovio.android.model.ItemDetailTheme;
import com.valrovio.android.model.ItemNews;
import com.valrovio.android.model.ItemTheme;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface EndPointService {

    String GET_NEWS = "/v1/news";

    String GET_NEWS_BY_ID = "/v1/news/{id_news}";

    String GET_THEMES = "/v1/channels";

    String GET_THEME_BY_ID = "/v1/feed/{feed_id}";

    /**
     * The whole segment comes from one argument, which Retrofit URL-encodes by default, so a slash
     * inside it is escaped rather than adding a path level.
     */
    String GET_LEGAL = "/v1/{path_legal}";

    @GET(GET_NEWS)
    Call<ArrayList<ItemNews>> getAllNews();

    @GET(GET_NEWS_BY_ID)
    Call<ItemDetailNews> getDetailNews(@Path("id_news") int id);

    @GET(GET_THEMES)
    Call<ArrayList<ItemTheme>> getThemes();

    @GET(GET_THEME_BY_ID)
    Call<ArrayList<ItemDetailTheme>> getFeedTheme(@Path("feed_id") int id);

    @GET(GET_LEGAL)
    Call<String[]> getLegalTerms(@Path("path_legal") String path_legal);

}
