/*
 * RxJava Function tied to one SweeperMessageFragment. It casts each emitted value to a String sn
 * and returns whatever SweeperMessageFragment.loadMessagesForSn yields for that fragment and sn.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class MessageStringMapper implements io.reactivex.functions.Function {
    private final SweeperMessageFragment fragment;

    private MessageStringMapper(SweeperMessageFragment fragment) {
        this.fragment = fragment;
    }

    public static io.reactivex.functions.Function create(final SweeperMessageFragment fragment) {
        return new MessageStringMapper(fragment);
    }

    @Override
    public Object apply(final Object sn) {
        return SweeperMessageFragment.loadMessagesForSn(fragment, (String) sn);
    }
}
