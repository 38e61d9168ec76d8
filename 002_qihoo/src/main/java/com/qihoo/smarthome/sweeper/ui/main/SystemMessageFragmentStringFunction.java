package com.qihoo.smarthome.sweeper.ui.main;

/**
 * Stream mapping step that passes each emitted String to the fragment and emits whatever
 * logLifecycle returns.
 */
final class SystemMessageFragmentStringFunction implements io.reactivex.c.h {
    private final SystemMessageFragment fragment;

    private SystemMessageFragmentStringFunction(SystemMessageFragment systemMessageFragment) {
        this.fragment = systemMessageFragment;
    }

    public static io.reactivex.c.h create(SystemMessageFragment fragment) {
        return new SystemMessageFragmentStringFunction(fragment);
    }

    @Override
    public Object apply(Object x) {
        return fragment.logLifecycle((String) x);
    }
}
