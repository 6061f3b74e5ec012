package cn.elrotia.arch.base;

import android.os.Bundle;

import androidx.lifecycle.ViewModel;

/**
 * The set-up steps a screen runs when it is created: parameters first, then the view model, then
 * its data, and last the observers on the view model.
 */
public interface PageSetup {

    void initParam();

    ViewModel createViewModel();

    void initData(Bundle savedInstanceState);

    void initViewObservable();
}
