package cn.elrotia.common.api;

@SuppressWarnings("unused")
public class ApiConstants {

    private ApiConstants() {
    }

    /**
     * Compile-time constant that every class's own DEBUG flag copies.
     */
    public static final boolean DEBUG = false;

}
