/*
 * Stateless RxJava BiFunction, one shared instance. It casts its two inputs to a List and a Map
 * and returns the SweeperMessageFragment.countUnread result computed from that pair.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import java.util.List;
import java.util.Map;

final class MessageListMapCombiner implements io.reactivex.functions.BiFunction {
    private static final MessageListMapCombiner INSTANCE = new MessageListMapCombiner();

    private MessageListMapCombiner() {
    }

    public static io.reactivex.functions.BiFunction getInstance() {
        return INSTANCE;
    }

    @Override
    public Object apply(final Object list, final Object map) {
        return SweeperMessageFragment.countUnread((List) list, (Map) map);
    }
}
