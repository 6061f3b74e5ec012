/*
 * Supplies Consumers that discard their input. noOpConsumer builds a new instance on each call,
 * while the two fields are single shared instances; passing ignoreThrowable as an error handler
 * drops errors instead of leaving RxJava without one.
 */
package cn.elrotia.common.api;

import io.reactivex.functions.Consumer;

@SuppressWarnings("unused")
public class NoOpConsumers {

    private static final boolean DEBUG = ApiConstants.DEBUG;

    public static <T> Consumer<T> noOpConsumer() {
        return new Consumer<T>() {
            @Override
            public void accept(T t) {

            }
        };
    }

    public static final Consumer<Throwable> ignoreThrowable = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) {

        }
    };
    public static final Consumer<Object> ignoreObject = new Consumer<Object>() {
        @Override
        public void accept(Object o) {

        }
    };
}
