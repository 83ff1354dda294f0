/*
 * A process-wide event bus: post pushes any object into one shared subject, and toObservable
 * filters that stream by class, so only subscribers already attached when posting see an event.
 */
package com.evrirel.questionbank.net;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The module's message bus: a post reaches the subscribers of its class on the posting thread.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    /**
     * toSerialized lets several threads call post at once without breaking the subject's
     * one-at-a-time delivery.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
