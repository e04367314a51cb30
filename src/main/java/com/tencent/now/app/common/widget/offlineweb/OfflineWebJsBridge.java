/*
 * Routes JavaScript calls to registered module objects by namespace and method name. register
 * indexes each public method name of a module under its namespace and calls onJsCreate on the
 * module. dispatch first rewrites legacy routes through a shared redirect table, then finds the
 * module and reflectively invokes its matching one-Map-argument method if that method carries
 * JsApi. unregisterAll calls onJsDestroy on the registered modules and empties the whole table.
 */
package com.tencent.now.app.common.widget.offlineweb;

import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.now.app.web.jsbridge.JsApi;
import com.tencent.now.app.web.jsbridge.JsModule;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 离线web模块的js bridge，按命名空间和方法名分发js调用
 */
public class OfflineWebJsBridge {

  /**
   * Namespace to method name to the module owning that method; a later module with the same method
   * name in one namespace replaces the earlier one.
   */
  private Map<String, Map<String, JsModule>> handlersByNamespace;
  private static final String TAG = OfflineWebJsBridge.class.getSimpleName();
  /**
   * Static, so it is filled by the first constructor and shared by every instance after that.
   */
  private static Map<String, String> redirectMap;

  public OfflineWebJsBridge() {
    handlersByNamespace = new HashMap<String, Map<String, JsModule>>();
    if (redirectMap == null) {
      redirectMap = new HashMap<String, String>();
      // 把旧的shortVideo/stopLoading接口映射到ui命名空间下的hideLoading接口
      redirectMap.put("shortVideo/stopLoading", "ui/hideLoading");
    }
  }

  /**
   * 注册某个suite(命名空间)下的 Module
   *
   * @param jsModule module对象
   * @param suite module对应的命名空间
   */
  public void register(JsModule jsModule, String suite) {
    if (TextUtils.isEmpty(suite) || jsModule == null) {
      throw new IllegalArgumentException("wrong argument");
    }

    Class<?> clazz = jsModule.getClass();
    // Includes inherited public methods such as toString, so those names are indexed too;
    // dispatch's JsApi check keeps them from being invoked.
    Method[] methods = clazz.getMethods();
    if (methods == null || methods.length == 0) {
      return;
    }

    Map<String, JsModule> handlers;
    handlers = handlersByNamespace.get(suite);
    if (handlers == null) {
      handlers = new HashMap<String, JsModule>();
      handlersByNamespace.put(suite, handlers);
    }

    jsModule.onJsCreate();
    //向handlers中注册, 使用module中所有独立的method作为标记
    //然后就可以通过namespace和methodname唯一的分发js请求
    for (Method method : methods) {
      handlers.put(method.getName(), jsModule);
    }
  }

  /**
   * 解除所有注册过的module
   */
  public void unregisterAll() {

    for (Map<String, JsModule> jsModules : handlersByNamespace.values()) {
      // An identity set per namespace means a module indexed under ten method names gets
      // onJsDestroy once, but a module registered under two namespaces gets it once in each.
      Set<JsModule> destroyed = Collections.newSetFromMap(new IdentityHashMap<JsModule, Boolean>());
      for (JsModule jsModule : jsModules.values()) {
        if (destroyed.add(jsModule)) {
          jsModule.onJsDestroy();
        }
      }
      jsModules.clear();
    }
    handlersByNamespace.clear();
  }

  public void dispatch(String namespace, String method, Map<String, String> paramsMap) {

    ///////////// 第一步，把旧接口的调用重定向到新接口 ////////////////
    String router = namespace + "/" + method;
    // Example: shortVideo/stopLoading maps to ui/hideLoading, which is split at the first slash
    // into namespace ui and method hideLoading.
    String defaultRouter = redirectMap.get(router);
    if (defaultRouter != null) {
      int index = defaultRouter.indexOf('/');
      if (index != -1) {
        namespace = defaultRouter.substring(0, index);
        method = defaultRouter.substring(index + 1);
      }
    }

    //////////////// 第二步，根据 namespace 和 method 分发////////////////

    Map<String, JsModule> handlers;
    JsModule module;

    handlers = handlersByNamespace.get(namespace);
    // An unknown namespace or method name drops the call silently, with no log.
    if (handlers == null) {
      return;
    }

    module = handlers.get(method);
    if (module == null) {
      return;
    }

    if (TextUtils.isEmpty(method)) {
      return;
    }

    Class<?> jsClass = module.getClass();
    try {
      // Needs a public method taking exactly one Map; a missing one throws NoSuchMethodException,
      // which is logged below like any failure from the invoked method.
      Method jsMethod = jsClass.getMethod(method, Map.class);
      if (jsMethod != null && jsMethod.isAnnotationPresent(JsApi.class)) {
        // The access check is lifted, so a module that is a private inner class runs too.
        jsMethod.setAccessible(true);
        jsMethod.invoke(module, paramsMap);
      }
    } catch (Exception e) {
      Logger2.error(TAG,
              "invoke method Exception, methodName =" + method + "exception=" + e.toString());
    }
  }
}
