/*
 * Callback contract for a state code and for shown and hidden events.
 */
package cn.elrotia.common.base;

interface ViewStateCallback {

    void onStateChanged(int state);

    void onShown();

    void onHidden();
}
