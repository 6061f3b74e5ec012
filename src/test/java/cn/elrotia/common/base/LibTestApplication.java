package cn.elrotia.common.base;

/**
 * The library's application base as an app would extend it, without the student app's modules.
 */
public class LibTestApplication extends BaseApplication {
}
