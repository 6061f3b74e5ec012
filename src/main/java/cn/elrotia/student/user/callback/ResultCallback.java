/*
 * Single-method callback receiving an int code, an int result and a message string.
 */
package cn.elrotia.student.user.callback;

public interface ResultCallback {
    void onResult(int code, int result, String mes);
}
