package cn.elrotia.arch.base.livedata;

import androidx.lifecycle.u;

/**
 * Holds one of the STATE_ codes below. The set* methods pass through q and the post* methods
 * through n. The codes are not consecutive: nothing here uses 1.
 */
public class StateLiveData extends u<Integer> {
    public static final int STATE_FAILED = -2;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_EMPTY = 4;

    public static StateLiveData create(){
        return new StateLiveData();
    }

    public void setError() {
        q(STATE_ERROR);
    }

    public void setLoading() {
        q(STATE_LOADING);
    }

    public void setEmpty() {
        q(STATE_EMPTY);
    }

    public void setIdle() {
        q(STATE_IDLE);
    }

    public void postFailed(){
        n(STATE_FAILED);
    }
    public void postSuccess(){
        n(STATE_SUCCESS);
    }
    public void postError(){
        n(STATE_ERROR);
    }
    public void postLoading(){
        n(STATE_LOADING);
    }
    public void postEmpty(){
        n(STATE_EMPTY);
    }
    public void postIdle(){
        n(STATE_IDLE);
    }

    public void setFailed() {
        q(STATE_FAILED);
    }
    public void setSuccess() {
        q(STATE_SUCCESS);
    }
}
