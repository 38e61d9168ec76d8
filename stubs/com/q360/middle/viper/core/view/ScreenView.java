// Stand-in for the "viper" MVP library's screen interface (com.q360.middle.viper.core.view), which
// no registry serves: the screen (activity or fragment) that hosts a presenter.
package com.q360.middle.viper.core.view;

import android.content.Context;

import com.q360.middle.viper.core.presenter.Presenter;

public interface ScreenView<M, P extends Presenter> {
    Context getContext();
}
