/*
 * Same do-nothing Consumers as NoOpConsumers, except each accept declares throws Exception as
 * RxJava's Consumer allows; the bodies are empty, so nothing is thrown. noOpConsumer returns a
 * fresh instance per call, and the fields are shared.
 */
package cn.elrotia.common.api;

import io.reactivex.functions.Consumer;

@SuppressWarnings("unused")
public class NoOpThrowingConsumers {

    private static final boolean DEBUG = ApiConstants.DEBUG;

    public static <T> Consumer<T> noOpConsumer() {
        return new Consumer<T>() {
            @Override
            public void accept(T t) throws Exception {

            }
        };
    }

    public static final Consumer<Throwable> ignoreThrowable = new Consumer<Throwable>() {
        @Override
        public void accept(Throwable throwable) throws Exception {

        }
    };
    public static final Consumer<Object> ignoreObject = new Consumer<Object>() {
        @Override
        public void accept(Object o) throws Exception {

        }
    };
}
