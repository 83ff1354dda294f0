/*
 * One static helper that puts network Observables on background and main-thread schedulers;
 * wrapping starts nothing, and the scheduling applies once the result is subscribed.
 */
package com.evrirel.questionbank.net;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    /** Runs the server call on the io threads and hands its answer or error to the main thread. */
    public static <T> Observable<T> wrapRestCall(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
