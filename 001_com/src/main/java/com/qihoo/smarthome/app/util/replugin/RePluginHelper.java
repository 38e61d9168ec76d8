/*
 * Installs and preloads RePlugin plugins on background threads and exposes the work as Observables
 * that emit each plugin's name or info once it is preloaded. initPlugins preloads every plugin
 * RePlugin lists, and initPlugins2 preloads only sweeper. Both run in parallel on the io
 * scheduler, then wait two seconds after the last plugin and log the plugin contexts. initPlugins3
 * handles a caller's list one at a time, installing from external storage first in debug builds.
 * The preloading runs only once a caller subscribes.
 */
package com.qihoo.smarthome.app.util.replugin;

import android.os.Environment;
import android.widget.Toast;

import com.qihoo.smarthome.BuildConfig;
import com.qihoo.smarthome.sweeper.SweeperApplication;
import com.qihoo.smarthome.app.log.CLog;
import com.qihoo.smarthome.app.ui.widget.SmartToast;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RePluginHelper {
    private static RePluginHelper sInstance;

    public static RePluginHelper getInstance() {
        if (RePluginHelper.sInstance == null) {
            RePluginHelper.sInstance = new RePluginHelper();
        }
        return RePluginHelper.sInstance;
    }

    private RePluginHelper() {//private构造，单例模式，不准外界new
    }


    public Observable<String> initPlugins2() {
        List<String> plugins = new ArrayList<>();
        plugins.add("sweeper");
        // pluginSize is fixed before the stream starts and is what the second map counts up to;
        // here it is 1, so the first emission triggers the wait.
        final int pluginSize = plugins.size();
        // parallel() spreads items across rails and runOn(io) preloads them concurrently;
        // sequential() merges them back in completion order, not list order.
        return Flowable.fromIterable(plugins)
                .parallel().runOn(Schedulers.io())
                 .map(new Function<String, String>() {
                    @Override
                    public String apply(String pluginName) throws Exception {
                        CLog.d("cx_test912 preload start Thread:" + Thread.currentThread().getName() + " pluginInfo:" + RePlugin.getPluginInfo(pluginName));
                        RePlugin.preload(pluginName);
                        return pluginName;
                    }
                })
                .sequential().toObservable()
               .map(new Function<String, String>() {
                    // This Function is created once, so the count carries across every
                    // subscription to the returned Observable.
                    int loadSucNum;

                    @Override
                    public String apply(String pluginInfo) throws Exception {
                        loadSucNum++;
                        // Reaching pluginSize means every preload has returned. The 2-second sleep
                        // then blocks the thread delivering that item before the context is
                        // fetched, so the last item is emitted only after the wait.
                        if (loadSucNum == pluginSize) {
                            CLog.d("cx_test912 fetchContext wait...");
                            try {
                                Thread.sleep(2000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CLog.d("cx_test912 fetchContext sweeper:" + RePlugin.fetchContext("sweeper"));
                        }
                        return pluginInfo;
                    }
                });
    }

    /**
     * Looks for pluginName.jar at the root of external storage and does nothing if the file is
     * absent. An installed plugin is reinstalled from the file, with a toast when the version
     * changes saying the process must restart. Otherwise the file is installed for the first time
     * and the result is only logged.
     */
    private void loadPluginFromFile(String pluginName) {
        CLog.e("cx_test912 loadPluginFromFile(pluginName=" + pluginName + ")");
        File filePlugin = new File(Environment.getExternalStorageDirectory(), pluginName + ".jar");
        CLog.e("cx_test912 filePlugin＝" + filePlugin.exists());
        if (filePlugin.exists()) {
            if (RePlugin.isPluginInstalled(pluginName)) {//安装过了，安装新插件进行覆盖
                PluginInfo pluginInfoCur = RePlugin.getPluginInfo(pluginName);
                CLog.e("cx_test912 current pluginInfoCur=" + pluginInfoCur);
                PluginInfo pluginInfoNew = RePlugin.install(filePlugin.getAbsolutePath());
                CLog.e("cx_test912 reinstall pluginInfoNew=" + pluginInfoNew);
                // A null result from either the lookup or the install skips the toast.
                if (pluginInfoCur != null && pluginInfoNew != null && pluginInfoCur.getVersion() != pluginInfoNew.getVersion())
                    SmartToast.showToast(SweeperApplication.getInstance(), "已安装新版本插件 name=" + pluginName + ", ver=" + pluginInfoNew.getVersion() + "\n杀死APP进程重启后生效!", Toast.LENGTH_LONG);
            } else//没安装过
                CLog.e("cx_test912 first install pluginInfo=" + RePlugin.install(filePlugin.getAbsolutePath()));
        }
    }

    /**
     * Unlike the parallel variants, items run one after another on a single io worker, in list
     * order. Each plugin's context is fetched right after its own preload, with no fixed wait.
     */
    public Observable<String> initPlugins3(List<String> plugins) {
        CLog.e("cx_test initPlugins3(plugins=" + plugins + ")");
        return Flowable.fromIterable(plugins)
                .subscribeOn(Schedulers.io())
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String pluginName) throws Exception {
                        //插件调试从本地文件安装加载
                        if (BuildConfig.isDebug)
                            loadPluginFromFile(pluginName);
                        // Read after the optional debug install, so the logged info reflects that
                        // install.
                        PluginInfo pluginInfo = RePlugin.getPluginInfo(pluginName);
                        CLog.d("cx_test912 preload start Thread:" + Thread.currentThread().getName() + " pluginInfo:" + pluginInfo);
                        RePlugin.preload(pluginName);
                        CLog.d("cx_test912 fetchContext " + pluginName + ":" + RePlugin.fetchContext(pluginName));
                        return pluginName;
                    }
                }).toObservable();
    }

    public Observable<PluginInfo> initPlugins() {
        // The list is read when initPlugins is called, not at subscribe time. An empty list
        // completes without ever reaching the context check.
        List<PluginInfo> plugins = RePlugin.getPluginInfoList();
        final int pluginSize = plugins.size();
        return Flowable.fromIterable(plugins)
                .parallel().runOn(Schedulers.io())
                 .map(new Function<PluginInfo, PluginInfo>() {
                    @Override
                    public PluginInfo apply(PluginInfo pluginInfo) throws Exception {
                        CLog.d("cx_test912 preload start Thread:" + Thread.currentThread().getName() + " pluginInfo:" + pluginInfo);
                        // Preloads by PluginInfo rather than by name.
                        RePlugin.preload(pluginInfo);
                        return pluginInfo;
                    }
                })
                .sequential().toObservable()
               .map(new Function<PluginInfo, PluginInfo>() {
                    int loadSucNum;

                    @Override
                    public PluginInfo apply(PluginInfo pluginInfo) throws Exception {
                        loadSucNum++;
                        // Same final step as initPlugins2, but it logs the contexts of camera,
                        // sweeper and drApp by name, whether or not they were in the list.
                        if (loadSucNum == pluginSize) {
                            CLog.d("cx_test912 fetchContext wait...");
                            try {
                                Thread.sleep(2000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            CLog.d("cx_test912 fetchContext camera:" + RePlugin.fetchContext("camera"));
                            CLog.d("cx_test912 fetchContext sweeper:" + RePlugin.fetchContext("sweeper"));
                            CLog.d("cx_test912 fetchContext drApp:" + RePlugin.fetchContext("drApp"));
                        }
                        return pluginInfo;
                    }
                });
    }

    /**
     * Registers the camera plugin's class of the same name as the hooked replacement for
     * MultiprocessSharedPreferences.
     */
    public void hookClass() {
        RePlugin.registerHookingClass("com.qihoo.sdk.report.common.MultiprocessSharedPreferences"
                , RePlugin.createComponentName("camera", "com.qihoo.sdk.report.common.MultiprocessSharedPreferences")
                , null);
    }
}
