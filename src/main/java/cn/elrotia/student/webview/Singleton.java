/*
 * Lazily creates one shared instance through a nested holder class, which the JVM initialises
 * once, on the first getInstance call.
 */
package cn.elrotia.student.webview;

public class Singleton {
    private static class InstanceHolder {
        private static final Singleton INSTANCE = new Singleton();

    }

    public static Singleton getInstance() {
        return InstanceHolder.INSTANCE;

    }

    private Singleton() {
    }
}
