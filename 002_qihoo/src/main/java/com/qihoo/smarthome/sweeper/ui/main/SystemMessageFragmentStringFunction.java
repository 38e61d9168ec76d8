/*
 * RxJava Function that takes a String and returns what queryMessages on the captured
 * SystemMessageFragment returns for it. This lets a stream of strings drive message queries.
 */
package com.qihoo.smarthome.sweeper.ui.main;

final class SystemMessageFragmentStringFunction implements io.reactivex.functions.Function {
    private final SystemMessageFragment fragment;

    private SystemMessageFragmentStringFunction(SystemMessageFragment systemMessageFragment) {
        this.fragment = systemMessageFragment;
    }

    public static io.reactivex.functions.Function create(SystemMessageFragment fragment) {
        return new SystemMessageFragmentStringFunction(fragment);
    }

    @Override
    public Object apply(Object seed) {
        // An input that is not a String fails with ClassCastException before the fragment is
        // reached.
        return fragment.queryMessages((String) seed);
    }
}
