/*
 * Gives media players data sources that read through the app-wide media cache. The constructor
 * builds one network-backed upstream factory. Each createDataSource call wraps a fresh upstream
 * source in a CacheDataSource over HoroscopeApp's shared cache.
 */
package com.zenritec.horoscope.engine.media;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.util.Util;
import com.zenritec.horoscope.HoroscopeApp;

public class CacheDataSourceFactory implements DataSource.Factory {

    private Context context;
    /**
     * Despite its name, this holds the upstream network factory, not a cache. Its HTTP source
     * reports transfers to the bandwidth meter.
     */
    private DefaultDataSourceFactory cache;

    public CacheDataSourceFactory(Context context) {
        this.context = context;

        String userAgent = Util.getUserAgent(this.context, "FaceReading");
        DefaultBandwidthMeter bandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context);
        cache = new DefaultDataSourceFactory(context, bandwidthMeter, new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(bandwidthMeter));
    }


    @Override
    public DataSource createDataSource() {

        // Cached data is read back through FileDataSource and written through a CacheDataSink that
        // splits it into files of at most 20 MB. Flag 2 is FLAG_IGNORE_CACHE_ON_ERROR, so a cache
        // error makes that request go to the network instead.
        Cache simpleCache = HoroscopeApp.getMediaCache();

//        简单设置20M
        return new CacheDataSource(simpleCache, cache.createDataSource(), new FileDataSource(), new CacheDataSink(simpleCache, 20 * 1024 * 1024), 2, null);
    }
}
