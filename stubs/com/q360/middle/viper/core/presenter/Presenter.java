// Stand-in for the "viper" MVP library's presenter base (com.q360.middle.viper.core.presenter),
// which no registry serves: a presenter over a model of type M. Only what callers use.
package com.q360.middle.viper.core.presenter;

public class Presenter<M> {
}
