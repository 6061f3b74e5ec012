package cn.elrotia.arch.base.livedata;

import androidx.lifecycle.u;

/**
 * Carries a single String. postText passes through n and setText through q, the same split
 * StateLiveData uses.
 */
public class StringLiveData extends u<String> {
    private String text;
    public static StringLiveData create(){
        return new StringLiveData();
    }
    public void postText(String text){
        n(text);
    }

    public void setText(String txt) {
        q(txt);
    }
}
