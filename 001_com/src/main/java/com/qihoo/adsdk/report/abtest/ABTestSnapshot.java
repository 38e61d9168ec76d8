/*
 * Reads A/B test variables from TestInfo entries fetched once from an ABTestController at
 * construction. The typed getters go through getVar and return the caller's default when the key
 * is absent, maps to null, or has the wrong type, logging any exception. joinTest hands new
 * entries to the controller rather than to the captured array.
 */
package com.qihoo.adsdk.report.abtest;

import java.util.Locale;

import org.json.JSONArray;

import unnamed.ABTestController;

public class ABTestSnapshot {
  private final ABTestController apiDelegate;
  /**
   * Null when no controller was given, so every lookup then returns its default.
   */
  private final TestInfo[] testInfoArray;

  ABTestSnapshot(ABTestController apiDelegate) {
    this.apiDelegate =apiDelegate;
    if(apiDelegate!=null) {
      testInfoArray =
              apiDelegate.getTests();
    }else{
      testInfoArray=null;
    }
  }

  /**
   * @return 获取boolean值
   */
  public boolean getBooleanVar(final String key, final boolean defaultValue) {
    boolean ret = defaultValue;
    try {
      Object result = getVar(key);
      if (result != null) {
        // A non-Boolean value throws ClassCastException here, caught below, which leaves the
        // default in ret.
        ret = ((Boolean) result).booleanValue();
      }
    } catch (Throwable e) {
      ABTestLog.errorWithThrowable("getBooleanVar", e);
    }
    ABTestLog.debug(String.format(Locale.getDefault(),"getBooleanVar,key:%s,defaultValue:%s", key, defaultValue));
    return ret;
  }

  /**
   * @return 获取Numeric值
   */
  public double getDoubleVar(final String key, final double defaultValue) {
    double ret = defaultValue;
    try {
      Object result = getVar(key);
      if (result != null) {
        // Needs an actual Double: an Integer 3 throws ClassCastException and defaultValue is
        // returned instead of 3.0.
        ret = ((Double) result).doubleValue();
      }
    } catch (Throwable e) {
      ABTestLog.errorWithThrowable("getDoubleVar", e);
    }
    ABTestLog.debug(String.format(Locale.getDefault(),"getDoubleVar,key:%s,defaultValue:%s", key,
            defaultValue));
    return ret;

  }

  /**
   * @return 获取string值
   */
  public String getStringVar(final String key, final String defaultValue) {
    String ret = defaultValue;
    try {
      Object result = getVar(key);
      if (result != null) {
        // String.valueOf takes any type, so no type mismatch fails here; Boolean true becomes
        // "true".
        ret = String.valueOf(result);
      }
    } catch (Throwable e) {
      ABTestLog.errorWithThrowable("getStringVar", e);
    }
    ABTestLog.debug(String.format(Locale.getDefault(),"getStringVar,key:%s,defaultValue:%s", key, defaultValue));
    return ret;

  }

  /**
   * 从实验列表中根据key获取var值
   */
  private Object getVar(final String key) throws Throwable {
    Object ret = null;
    if (testInfoArray != null && testInfoArray.length > 0) {
      for (TestInfo t : testInfoArray) {
        // First match wins; if that entry maps the key to null, the caller's default is used even
        // when a later entry has a value.
        if (t.vars.containsKey(key)) {
          ret = t.vars.get(key);
          break;
        }
      }
    }
    return ret;
  }

  @Deprecated
  public TestInfo getTestByEventName(String eventName) {
    TestInfo ret = null;
    try {
      if (testInfoArray != null && testInfoArray.length > 0) {
        for (TestInfo testInfo : testInfoArray) {
          if (testInfo.metric != null && testInfo.metric.length > 0) {
            for (String ev : testInfo.metric) {
              // No break, so the last test listing the event is the one returned.
              if (ev.equals(eventName)) {
                ret = testInfo;
              }
            }
          }
        }
      }
    } catch (Throwable e) {
      ABTestLog.errorWithThrowable("getTestByEventName", e);
    }
    ABTestLog.debug(String.format(Locale.getDefault(),"getTestByEventName:%s,ret:%s", eventName, ret));
    return ret;
  }

  /**
   * 调试用获取abtest实验列表
   */
  public TestInfo[] getTests() {
    try {
      String jsonStr = null;
      if (testInfoArray != null) {
        JSONArray jsonArray = new JSONArray();
        for (TestInfo t : testInfoArray) {
          jsonArray.put(t.toJson());
        }
        // Indented by two spaces; this JSON is only logged, not returned.
        jsonStr = jsonArray.toString(2);
      }
      ABTestLog.debug(String.format(Locale.getDefault(), "getTests:%s", jsonStr));
    } catch (Throwable e) {
      ABTestLog.errorWithThrowable("getTests debug error.", e);
    }
    // Returns the captured array itself, not a copy.
    return testInfoArray;
  }

  /**
   * 加入实验
   */
  public void joinTest(TestInfo testInfo) {
    // Null entries are dropped before reaching the controller.
    if (testInfo == null) {
      ABTestLog.debug("joinTest: testInfo == null");
      return;
    }
    apiDelegate.addTest(testInfo);
    ABTestLog.debug("joinTest: " + testInfo.toString());
  }



}
