/*
 * Single-method callback taking no arguments and returning nothing, invoked via onDone.
 */
package cn.elrotia.student.user.callback;

public interface SimpleCallback {
    void onDone();
}
