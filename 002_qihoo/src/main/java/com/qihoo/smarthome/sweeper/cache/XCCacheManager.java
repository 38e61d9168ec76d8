/*
 * Two-level string cache that joins MemoryCache and DiskCache under one process-wide instance and
 * picks the levels to read and write from the current Strategy. Reads and writes run as tasks on a
 * fixed thread pool sized to the CPU count. get blocks the caller until its task finishes, while
 * put returns at once. The typed overloads convert objects to and from JSON with Gson around the
 * string methods. Each task reads the strategy when it runs, not when it was submitted, so a
 * change through getInstance or setStrategy affects tasks still queued.
 */
package com.qihoo.smarthome.sweeper.cache;

import android.content.Context;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 基于内存和磁盘二级缓冲
 */
public class XCCacheManager {

    /**
     * DISK_ONLY has no branch in setStrategy, so switching to it keeps whatever memory listener
     * was set before.
     */
    enum Strategy  {
        MEMORY_ONLY(0),
        MEMORY_FIRST(1),
        DISK_ONLY(3);

        int id;
        Strategy(int id) {
            this.id = id;
        }
    }

    private static XCCacheManager instance;
    private DiskCache diskCache;
    private MemoryCache memoryCache;
    private Strategy strategy = Strategy.MEMORY_FIRST;
    private ExecutorService executor = null;
    private Gson gson = new Gson();

    private XCCacheManager(Context context, Strategy strategy) {
        this.strategy = strategy;
        init(context);
    }

    public static XCCacheManager getInstance(Context context) {
        return getInstance(context, Strategy.MEMORY_FIRST);
    }

    /**
     * 获取缓冲
     * @param strategy 缓存策略，已有实例时会更新其策略
     */
    public static XCCacheManager getInstance(Context context, Strategy strategy) {
        // Creation is double-checked under the class lock, and only the application context is
        // kept. With an existing instance, the given strategy replaces the shared one for every
        // caller, so the one-argument form resets it to MEMORY_FIRST.
        if (instance == null) {
            synchronized (XCCacheManager.class) {
                if (instance == null) {
                    instance = new XCCacheManager(context.getApplicationContext(), strategy);
                }
            }
        } else {
            instance.setStrategy(strategy);
        }

        return instance;
    }

    public void setStrategy(Strategy strategy) {
        this.strategy = strategy;

        switch (this.strategy) {
            case MEMORY_FIRST: {
                // The listener is installed once, and later MEMORY_FIRST calls keep it. The
                // constructor assigns strategy directly without coming here, so the listener
                // exists only after setStrategy has run.
                if (!memoryCache.hasListener()) {
                    // 设置l2容错
                    memoryCache.setListener(new MemoryCache.EntryListener() {
                        @Override
                        public void onEntry(String key, String value) {
                            // Copies each entry the memory cache reports into the disk cache as
                            // the second level.
                            diskCache.put(key, value);
                        }
                    });
                }
            }
            break;
            case MEMORY_ONLY: {
                // Clearing the listener stops memory entries from being copied to disk.
                if (memoryCache.hasListener()) {
                    memoryCache.setListener(null);
                }
            }
            break;
            default:
                break;
        }
    }


    private void init(Context context) {
        // cpu多个线程
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
        diskCache = new DiskCache(context);
        memoryCache = new MemoryCache();
    }

    public String get(final String key) {
        // With MEMORY_FIRST, a memory miss falls through to disk, but a disk hit is not copied
        // back into memory.
        Future<String> future = executor.submit(new Callable<String>() {
            @Override
            public String call() {
                String result = null;
                switch (strategy) {
                    case MEMORY_FIRST: {
                        result = memoryCache.get(key);
                        if (result == null) {
                            result = diskCache.get(key);
                        }
                    }
                    break;
                    case MEMORY_ONLY: {
                        result = memoryCache.get(key);
                    }
                    break;
                    case DISK_ONLY: {
                        result = diskCache.get(key);
                    }
                    break;
                    default:break;
                }

                return result;
            }
        });

        try {
            // The calling thread waits here for the pool task; an interrupt or a failure inside
            // the task yields null, the same as a miss.
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void put(final String key, final String value) {
        // Nothing waits for this task, so with more than one pool thread a get submitted right
        // after a put can run first and miss the value.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                switch (strategy) {
                    case MEMORY_FIRST: {
                        // MEMORY_FIRST writes both levels, memory first.
                        memoryCache.put(key, value);
                        diskCache.put(key, value);
                    }
                    break;
                    case MEMORY_ONLY: {
                        memoryCache.put(key, value);
                    }
                    break;
                    case DISK_ONLY: {
                        diskCache.put(key, value);
                    }
                    break;
                    default:break;
                }
            }
        });
    }

    public <T> T get(String key, Class<T> clazz) {
        String json = get(key);
        // A missing key gives null JSON, for which Gson returns null.
        return gson.fromJson(json, clazz);
    }

    public <T> T get(String key, Type type) {
        String json = get(key);
        return gson.fromJson(json, type);
    }

    public void put(String key, Object value) {
        // A String value picks put(String, String) at compile time and is stored as is; any other
        // object is stored as its Gson JSON.
        put(key, gson.toJson(value));
    }
}
