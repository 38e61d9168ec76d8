package com.qihoo.smarthome.sweeper.ui;

/**
 * Runnable that calls runDelayedTask on the fragment given at creation each time it runs.
 */
final class FragmentRunnable implements Runnable {
    /**
     * Stays referenced for as long as the runnable itself is held.
     */
    private final MainFragmentV3 fragment;

    private FragmentRunnable(MainFragmentV3 mainFragmentV3) {
        this.fragment = mainFragmentV3;
    }

    public static Runnable create(MainFragmentV3 mainFragmentV3) {
        return new FragmentRunnable(mainFragmentV3);
    }

    @Override
    public void run() {
        this.fragment.runDelayedTask();
    }
}
