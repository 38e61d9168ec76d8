/*
 * Exposes Java objects to page JavaScript. On SDK levels above M, addJavascriptInterface and
 * removeJsInterface go straight to the platform. Below that, objects are kept in mJsInterfaceMap
 * and a javascript: URL is built that defines window objects whose methods call prompt with the
 * prefix plus a JSON description of the call. handleJsInterface, given that prompt text, finds the
 * object and method by reflection, invokes it and answers the prompt with the result as a string.
 * The script builder and the dispatcher both expose only methods annotated with
 * @JavascriptInterface whose names are not in mFilterMethods.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:
 * 支持@JavascriptInterface的封装WebView
 */
public class CommonWebView extends WebView {

    private static final boolean DEBUG = false;
    /**
     * The prompt prefix and the three JSON keys below are written into the generated script and
     * parsed back in handleJsInterface, so both sides depend on the same values.
     */
    private static final String MSG_PROMPT_HEADER = "MyApp:";
    private static final String KEY_INTERFACE_NAME = "obj";
    private static final String KEY_FUNCTION_NAME = "func";
    private static final String KEY_ARG_ARRAY = "args";
    private static final String VAR_ARG_PREFIX = "arg";

    /**
     * Methods with these names, all declared by java.lang.Object, are never exposed even if
     * annotated.
     */
    private static final String[] mFilterMethods = {
            "getClass",
            "hashCode",
            "notify",
            "notifyAll",
            "equals",
            "toString",
            "wait",
    };

    //Java提供给js调用的接口名称（win对象中）和方法对象。
    private HashMap<String, Object> mJsInterfaceMap = new HashMap<>();
    /**
     * Last generated script URL; null marks it stale so that injectJavascriptInterfaces rebuilds
     * it from the map.
     */
    private String mJsStringCache = null;

    public CommonWebView(Context context) {
        super(context);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
       super(context, attrs);
        init(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mJsInterfaceMap = getJsInterfaceMap();
        removeSearchBoxImpl();
    }

    private HashMap<String, Object> getJsInterfaceMap() {
        if (mJsInterfaceMap == null) {
            mJsInterfaceMap = new HashMap<String, Object>();
        }
        return mJsInterfaceMap;
    }

    //防止漏洞出现。
    private void removeSearchBoxImpl() {
        // Each removal is attempted on its own, so one failing does not skip the others.
        try {
            invokeMethod("removeJavascriptInterface", "searchBoxJavaBridge_");
        } catch (Exception e) {
        }

        try {
            invokeMethod("removeJavascriptInterface", "accessibility");
        } catch (Exception e) {
        }

        try {
            invokeMethod("removeJavascriptInterface", "accessibilityTraversal");
        } catch (Exception e) {
        }
    }

    /**
     * Looks the method up on WebView itself with a single String parameter and calls it on this
     * view; reflective failures are printed and swallowed, so callers see no error.
     */
    private void invokeMethod(String name, String interfaceName) {
        try {
            Method method = WebView.class.getDeclaredMethod(name, String.class);
            method.setAccessible(true);
            method.invoke(this, interfaceName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void removeJsInterface(String objName) {
        // Above API 23 the platform bridge is removed directly; otherwise, the entry leaves the local
        // map and the injected script is rebuilt.
        if (hasAfterM()) {
            invokeMethod("removeJavascriptInterface", objName);
        } else {
            // Re-injecting does not remove a window object that the current page already has,
            // because the script only defines missing names; calls through that object then fail,
            // because invokeJSInterfaceMethod no longer finds the name in the map.
            mJsInterfaceMap.remove(objName);
            mJsStringCache = null;
            injectJavascriptInterfaces();
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Null or empty names are ignored on every SDK level.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        if (hasAfterM()) {
            super.addJavascriptInterface(object, name);
        } else {
            if (mJsInterfaceMap == null) {
                mJsInterfaceMap = getJsInterfaceMap();
            }
            mJsInterfaceMap.put(name, object);
            // Each addition regenerates the script and runs it at once in the current page; names
            // already defined there are left unchanged.
            mJsStringCache = null;
            injectJavascriptInterfaces();
        }
    }

    public boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public boolean hasJellyBeanMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public boolean hasKITKAT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True from API 24 on; at API 23 and below the prompt bridge is used.
     */
    public boolean hasAfterM() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    public boolean handleJsInterface(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Prompts without the prefix return false and leave result untouched, so the caller can
        // handle them as ordinary prompts.
        if (!message.startsWith(MSG_PROMPT_HEADER)) {
            return false;
        }

        // For a message such as MyApp:{"obj":"bridge","func":"add","args":[2,3]} this leaves the
        // JSON object, giving objName bridge, funName add and args {2, 3}.
        String json = message.substring(MSG_PROMPT_HEADER.length());

        try {
            JSONObject jsonObj = new JSONObject(json);
            String objName  = jsonObj.getString(KEY_INTERFACE_NAME);
            String funName  = jsonObj.getString(KEY_FUNCTION_NAME);
            JSONArray argsArray = jsonObj.getJSONArray(KEY_ARG_ARRAY);
            Object[] args = null;
            if (argsArray != null) {
                int count = argsArray.length();
                // An empty args array leaves args null, which getMethod and invoke treat as no
                // parameters.
                if (count > 0) {
                    args = new Object[count];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = argsArray.get(i);
                    }
                }
            }

            if (invokeJSInterfaceMethod(result, objName, funName, args)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a JSON error or a failed call; the prompt is cancelled and false is
        // returned.
        result.cancel();
        return false;
    }

    /**
     * Resolves funName on the registered object from the Java types of the JSON arguments, invokes
     * it and confirms the prompt with its result; any failure cancels the prompt and returns
     * false.
     */
    private boolean invokeJSInterfaceMethod(JsPromptResult result, String objName, String funName, Object[] args) {
        boolean succeed = false;
        Object interfaceObj = mJsInterfaceMap.get(objName);
        if (interfaceObj == null) {
            result.cancel();
            return false;
        }

        Class<?>[] parameterTypes = null;
        // For args {2, true, "x"} the lookup signature becomes (int, boolean, String); getMethod
        // matches exactly, so a method declared with Integer or Object parameters would not be
        // found.
        int count = (args != null ? args.length : 0);
        if (count > 0) {
            parameterTypes = new Class[count];
            for (int i = 0; i < count; i++) {
                parameterTypes[i] = getClassFromJsonObject(args[i]);
            }
        }

        try {
            Method method = interfaceObj.getClass().getMethod(funName, parameterTypes);
            // The dispatcher applies the same annotation and name check as the script builder, so
            // a prompt naming any other public method fails with NoSuchMethodException and is
            // cancelled.
            if (!isJsCallable(method)) {
                throw new NoSuchMethodException(funName);
            }
            Object returnObj = method.invoke(interfaceObj, args);
            // Reflection returns null for void methods, so those and null results confirm an empty
            // string; other values go back through toString, so JavaScript always receives a
            // string.
            String ret = ((returnObj == null || returnObj.getClass() == void.class) ? "" : returnObj.toString());
            result.confirm(ret);
            succeed = true;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A confirmed result must not be cancelled afterwards
        if (!succeed) {
            result.cancel();
        }

        return succeed;
    }

    /**
     * Maps a JSON value to a parameter type: Integer to int, Boolean to boolean, and anything
     * else, including Double, Long and JSONObject, to String. A non-String value paired with a
     * String parameter makes invoke throw, so such calls are cancelled.
     */
    private Class<?> getClassFromJsonObject(Object obj) {
        Class<?> cls = obj.getClass();
        if (cls == Integer.class) {
            cls = int.class;
        } else if (cls == Boolean.class) {
            cls = boolean.class;
        } else {
            cls = String.class;
        }
        return cls;
    }

    /**
     * Ignores view and injects into this instance.
     */
    public void injectJavascriptInterfaces(WebView view) {
        injectJavascriptInterfaces();
    }

    public void injectJavascriptInterfaces() {
        // The cached script is reused until something clears it, as removeJsInterface and
        // addJavascriptInterface do.
        if (!TextUtils.isEmpty(mJsStringCache)) {
            // loadUrl with a javascript: URL runs the script in the currently loaded document, so
            // the objects exist only for that page and must be injected again after navigation.
            loadJavascriptInterfaces();
        } else {
            mJsStringCache = genJavascriptInterfacesString();
            loadJavascriptInterfaces();
        }
    }

    private void loadJavascriptInterfaces() {
        try {
            // With an empty map the cache is null and nothing is loaded.
            if (!TextUtils.isEmpty(mJsStringCache)) {
                loadUrl(mJsStringCache);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps one definition block per registered name in an immediately invoked function and
     * prefixes it with javascript: for loadUrl. An exception while building an entry stops the
     * remaining entries, but the closing of the function is still appended.
     */
    private String genJavascriptInterfacesString() {
        if (mJsInterfaceMap.size() == 0) {
            mJsStringCache = null;
            return null;
        }

        Set<Map.Entry<String, Object>> set = mJsInterfaceMap.entrySet();
        Iterator<Map.Entry<String, Object>> it = set.iterator();
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:");
        builder.append("(function JsAddJavascriptInterface_(){");
        try {
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                createJsMethod(entry.getKey(), entry.getValue(), builder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        builder.append("})()");

        return builder.toString();
    }

    /**
     * Appends a block that defines window.objName only if it is undefined, as an object with one
     * function per exposed method. For a method String add(int, int) on bridge the entry is
     * add:function(arg0,arg1) { return
     * prompt('MyApp:'+JSON.stringify({obj:'bridge',func:'add',args:[arg0,arg1]})); }, while void
     * methods leave out the return.
     */
    private void createJsMethod(String objName, Object obj, StringBuilder builder) {
        if (TextUtils.isEmpty(objName) || obj == null || builder == null) {
            return;
        }

        String funName = null;
        Class<?> objClazz = obj.getClass();
        // getMethods also returns public inherited methods, so annotated methods of superclasses
        // are exposed as well.
        Method[] declaredMethodList = objClazz.getMethods();

        builder.append("if(typeof(");
        builder.append("window.");
        builder.append(objName);
        builder.append(")!='undefined'");
        builder.append("){");
        builder.append("}else {");
        builder.append("    window.");
        builder.append(objName);
        builder.append("={");

        int argCount = 0;
        for (Method method : declaredMethodList) {
            funName = method.getName();
            if (!isJsCallable(method)) {
                continue;
            }

            builder.append("        ");
            builder.append(funName);
            builder.append(":function(");
            argCount = method.getParameterTypes().length;
            if (argCount > 0) {
                // Builds the parameter list from arg0 up to the last index with commas between, so
                // three parameters give arg0,arg1,arg2; the same list fills the args array below.
                int max = argCount - 1;
                for (int i = 0; i < max; i++) {
                    builder.append(VAR_ARG_PREFIX);
                    builder.append(i);
                    builder.append(",");
                }
                builder.append(VAR_ARG_PREFIX);
                builder.append(max);
            }

            builder.append(") {");

            // Only non-void methods hand prompt's return value back to the JavaScript caller.
            if (method.getReturnType() != void.class) {
                builder.append("            return ");
                builder.append("prompt('");
                builder.append(MSG_PROMPT_HEADER);
                builder.append("'+");
            } else {
                builder.append("            prompt('");
                builder.append(MSG_PROMPT_HEADER);
                builder.append("'+");
            }

            builder.append("JSON.stringify({");
            builder.append(KEY_INTERFACE_NAME);
            builder.append(":'");
            builder.append(objName);
            builder.append("',");

            builder.append(KEY_FUNCTION_NAME);
            builder.append(":'");
            builder.append(funName);
            builder.append("',");

            builder.append(KEY_ARG_ARRAY);
            builder.append(":[");
            if (argCount > 0) {
                int max = argCount - 1;
                for (int i = 0; i < max; i++) {
                    builder.append(VAR_ARG_PREFIX);
                    builder.append(i);
                    builder.append(",");
                }
                builder.append(VAR_ARG_PREFIX);
                builder.append(max);
            }

            builder.append("]})");
            builder.append(");");
            builder.append("        }, ");
        }

        builder.append("    };");
        builder.append("}");
    }

    private boolean isJsCallable(Method method) {
        return !filterMethods(method.getName())
                && method.isAnnotationPresent(JavascriptInterface.class);
    }

    private boolean filterMethods(String methodName) {
        for (String filter : mFilterMethods) {
            if (filter.equals(methodName)) {
                return true;
            }
        }
        return false;
    }
}
