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
        // Empties the memory cache and shuts the downloader down; the next getPicasso builds a
        // new instance.
        if(picassoCache != null)
            picassoCache.clear();
        if(sDownloader != null)
            sDownloader.shutdown();
        sInstance = null;
    }

}
