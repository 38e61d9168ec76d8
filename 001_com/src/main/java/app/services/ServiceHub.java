/*
 * Keeps process-wide static references to the application context, the presenter services and two
 * shared stores. init creates each given class through PresenterFactory, initialises it with the
 * context and host, and stores it under the service interface it matches. The getters return those
 * instances, or null for a service type that init was never given. isReady only tells whether init
 * has run at least once.
 */
package app.services;

import android.content.Context;

import component.BasePresenter;
import component.PresenterFactory;
import config.ConfigStore;
import lannonex.ConnectionWorker;

/**
 * 用于管理应用中的服务和全局单例对象，通过静态方式提供统一访问入口。
 */
public class ServiceHub {

    // 应用上下文
    private static Context appContext;

    // 设备相关业务服务
    private static DeviceService deviceService;

    // 页面跳转控制服务
    private static ConfigPageLauncher launcherService;

    // 导航服务
    private static NavigationService navigationService;

    private static ConnectionWorker sessionStore;

    public static ConfigStore configStore;

    // 初始化方法，按类型创建并保存各个服务实例
    public static void init(Context context, Object host, Class<? extends BasePresenter>... handlerClasses) {
        // The application context is kept rather than the passed one, so the static field does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();

        for (Class<? extends BasePresenter> clazz : handlerClasses) {
            BasePresenter instance = (BasePresenter) PresenterFactory.getInstance().create(clazz);
            instance.init(context, host);

            // The checks run in this order, so a class that implements several service interfaces
            // is stored only under the first match. A class matching none is still created and
            // initialised but not kept.
            if (NavigationService.class.isAssignableFrom(clazz)) {
                navigationService = (NavigationService) instance;
            } else if (DeviceService.class.isAssignableFrom(clazz)) {
                deviceService = (DeviceService) instance;
            } else if (ConfigPageLauncher.class.isAssignableFrom(clazz)) {
                launcherService = (ConfigPageLauncher) instance;
            }
        }

        // The two stores are created once; a later init call keeps them and only replaces the
        // services of the classes passed in that call.
        if (configStore == null) {
            configStore = new ConfigStore();
        }

        if (sessionStore == null) {
            sessionStore = new ConnectionWorker();
        }
    }

    public static ConnectionWorker getSessionStore() {
        return sessionStore;
    }

    // 判断应用是否初始化
    public static boolean isReady() {
        return appContext != null;
    }

    // 获取设备服务
    public static DeviceService getDeviceService() {
        return deviceService;
    }

    // 获取页面跳转服务
    public static ConfigPageLauncher getLauncherService() {
        return launcherService;
    }

    // 获取导航服务
    public static NavigationService getNavigationService() {
        return navigationService;
    }

    // 获取全局 Context
    public static Context getAppContext() {
        return appContext;
    }
}
