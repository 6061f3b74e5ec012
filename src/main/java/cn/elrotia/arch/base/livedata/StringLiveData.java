package cn.elrotia.arch.base.livedata;

import androidx.lifecycle.MutableLiveData;

/**
 * Carries a single String. postText passes through postValue and setText through setValue, the same split
 * StateLiveData uses.
 */
public class StringLiveData extends MutableLiveData<String> {
    private String text;
    public static StringLiveData create(){
        return new StringLiveData();
    }
    public void postText(String text){
        postValue(text);
    }

    public void setText(String txt) {
        setValue(txt);
    }
}
