/*
 * Turns an Integer LiveData into named status codes, so callers report a state by calling one
 * method and observers compare the value against the STATE_ constants.
 */
package cn.elrotia.arch.base.livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * Holds one of the STATE_ codes below. The set* methods pass through setValue and the post* methods
 * through postValue. The codes are not consecutive: nothing here uses 1.
 */
public class StateLiveData extends MutableLiveData<Integer> {
    public static final int STATE_FAILED = -2;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_LOADING = 3;
    public static final int STATE_EMPTY = 4;

    public static StateLiveData create(){
        return new StateLiveData();
    }

    /**
     * The set methods go through setValue, so they must run on the main thread, and observers get
     * the value right away.
     */
    public void setError() {
        setValue(STATE_ERROR);
    }

    public void setLoading() {
        setValue(STATE_LOADING);
    }

    public void setEmpty() {
        setValue(STATE_EMPTY);
    }

    public void setIdle() {
        setValue(STATE_IDLE);
    }

    /**
     * The post methods can run on any thread, and the value reaches observers later on the main
     * thread; if several posts land before then, only the last is delivered, e.g. postLoading
     * followed by postSuccess may show just STATE_SUCCESS.
     */
    public void postFailed(){
        postValue(STATE_FAILED);
    }
    public void postSuccess(){
        postValue(STATE_SUCCESS);
    }
    public void postError(){
        postValue(STATE_ERROR);
    }
    public void postLoading(){
        postValue(STATE_LOADING);
    }
    public void postEmpty(){
        postValue(STATE_EMPTY);
    }
    public void postIdle(){
        postValue(STATE_IDLE);
    }

    public void setFailed() {
        setValue(STATE_FAILED);
    }
    public void setSuccess() {
        setValue(STATE_SUCCESS);
    }
}
