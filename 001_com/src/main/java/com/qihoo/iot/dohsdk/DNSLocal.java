/*
 * Resolves a host name through the platform resolver with a time limit, and keeps each successful
 * answer per host in a static map for the life of the process. The lookup runs on a new thread
 * wrapped in a FutureTask, so the caller can stop waiting after the given number of milliseconds.
 * A failure, an interruption or a timeout gives an empty array instead of an exception.
 */
package com.qihoo.iot.dohsdk;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class DNSLocal {

    private static final String TAG = "DNSLocal";

    private static Map<String, InetAddress[]> cache = new ConcurrentHashMap<>();

    /**
     * The method is synchronized on the class, so one slow lookup makes every other caller wait,
     * even callers whose host is already cached.
     */
    public static synchronized InetAddress[] getAllByName(final String host, int timeout) {
        InetAddress[] addresss = cache.get(host);
        if (addresss != null) {
            LogUtils.e(TAG, "getAllByName -> return from cache " + Arrays.toString(addresss));
            return addresss;
        }
        try {
            FutureTask<InetAddress[]> futureTask = new FutureTask<>(new Callable<InetAddress[]>() {
                @Override
                public InetAddress[] call() throws Exception {
                    return InetAddress.getAllByName(host);
                }
            });

            new Thread(futureTask).start();

            // Waits at most timeout milliseconds. For example, with 2000 a resolver that needs 3 s
            // ends in a TimeoutException and an empty array.
            addresss = futureTask.get(timeout, TimeUnit.MILLISECONDS);
            if (addresss != null) {
                LogUtils.e(TAG, "getAllByName -> return from net " + Arrays.toString(addresss));
                cache.put(host, addresss);
            }
            return addresss;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        return new InetAddress[0];
    }
}
