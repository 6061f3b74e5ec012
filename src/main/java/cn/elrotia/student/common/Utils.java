/*
 * Declares a class with only a private constructor, so nothing can create instances.
 */
package cn.elrotia.student.common;

public class Utils {

    private Utils() {
    }
}
