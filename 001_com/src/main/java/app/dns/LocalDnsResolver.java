/*
 * Resolves host names through the system resolver with a time limit, and keeps each successful
 * answer in a map for the life of the process. The method is synchronized on the class, so all
 * lookups, even for different hosts, run one at a time.
 */
package app.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LocalDnsResolver {
    private static Map<String, InetAddress[]> cache = new ConcurrentHashMap<>();

    public static synchronized InetAddress[] resolve(final String hostName, int timeout) {
        InetAddress[] address = cache.get(hostName);
        if (address != null) {
            DnsLogger.info("DNSLocal", "getAllByName -> return from cache " + Arrays.toString(address));
            return address;
        }
        try {
            FutureTask<InetAddress[]> future = new FutureTask<>(new Callable<InetAddress[]>() {
                @Override
                public InetAddress[] call() throws UnknownHostException {
                    return InetAddress.getAllByName(hostName);
                }
            });
            // The lookup runs on a new thread so that future.get can give up after timeout ms; on
            // timeout that thread keeps running and its answer is discarded.
            new Thread(future).start();
            address = future.get(timeout, TimeUnit.MILLISECONDS);
            if (address != null) {
                DnsLogger.info("DNSLocal", "getAllByName -> return from net " + Arrays.toString(address));
                cache.put(hostName, address);
            }
            return address;
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // ignore
        }
        // Failures return an empty array that is not cached, so the next call tries again.
        return new InetAddress[0];
    }
}
