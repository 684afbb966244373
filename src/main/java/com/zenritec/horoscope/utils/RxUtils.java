/*
 * RxJava 1 helpers. One is a shared transformer that subscribes on the io scheduler and delivers
 * on the Android main thread. The other is a subscriber base that ignores completion and logs
 * errors as warnings.
 */
package com.zenritec.horoscope.utils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {

    private static Observable.Transformer ioMainTransformer;

    static {
        // A single raw instance serves every element type; getIoMainTransformer only casts it,
        // since the transformer never touches the items themselves.
        ioMainTransformer = new Observable.Transformer() {
            @Override
            public Object call(Object observable) {
                return ((Observable) observable).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }


    public static <T> Observable.Transformer<T, T> getIoMainTransformer() {
        return (Observable.Transformer<T, T>) ioMainTransformer;
    }

    public static abstract class SimpleSubscriber<T> extends Subscriber<T> {
        private String tag = "SimpleSubscriber";

        protected SimpleSubscriber() {
        }


        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            FaceLog.warn(tag, "onError: " + e.getMessage());
        }
    }

}
