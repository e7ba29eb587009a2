package com.talvezo.vioozersdk.util;

import android.content.Context;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

public class PicassoUtil {
    private static OkHttpDownloader sDownloader;
    public static LruCache picassoCache = null ;
    public static Picasso sInstance = null;
    /**
     * Get an instance of singleton Picasso class.
     */
    public static Picasso getPicasso(Context aContext) {

        // Built once on the first call; later calls ignore aContext and return the same instance.
        if (sInstance == null) {
            sDownloader = new OkHttpDownloader(aContext);

            Picasso.Builder loBuilder = new Picasso.Builder(aContext);

            picassoCache = new LruCache(aContext);
            loBuilder.memoryCache(picassoCache);


            loBuilder.downloader(sDownloader);
            sInstance = loBuilder.build();
        }
        return sInstance;
    }

    public static void clearCache() {
        // Shuts the downloader down but leaves sInstance in place, so getPicasso keeps returning
        // that instance.
        if(sDownloader != null)
            sDownloader.shutdown();
    }

}
