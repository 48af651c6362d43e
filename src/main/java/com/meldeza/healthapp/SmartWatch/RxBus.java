/*
 * The subject is serialized, so post calls from the Gatt callback thread and from other threads
 * reach subscribers one at a time. An event posted while nobody is subscribed is lost.
 */
package com.meldeza.healthapp.SmartWatch;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * One event bus for the whole process. BleManager posts BleData on it, and the module and the
 * watch screens listen with toObservable.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    /**
     * Only the items posted after subscribing, and only those of the given type.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
