package com.valrovio.android.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitService {

    public static int RSS = 0;

    public static int NEWS = 1;

    /**
     * Builds a new OkHttp client and Retrofit instance on every call. NEWS selects the news host;
     * any other value selects the RSS host. The system properties news.url and rss.url override
     * the two hosts.
     */
    public static EndPointService getUrbanService(int type) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs the full request and response bodies.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(60, TimeUnit.SECONDS);
        httpClient.connectTimeout(60, TimeUnit.SECONDS);
        httpClient.addInterceptor(logging);

        String baseUrl = (type == NEWS) ? System.getProperty("news.url", "https://news.feedhost.example")
                : System.getProperty("rss.url", "https://rss.feedhost.example");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(EndPointService.class);
    }
}
