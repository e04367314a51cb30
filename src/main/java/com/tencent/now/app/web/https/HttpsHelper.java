/*
 * Decides whether a URL may be loaded by checking its host against a list of host suffixes that
 * must use https. isUrlAllowed fills the shared static list through loadForceHttpsHosts on first
 * use, then matches the host in isForceHttpsHost. The list is read once per process from an
 * offline JSON resource and is never reloaded.
 */
package com.tencent.now.app.web.https;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;
import com.tencent.hy.common.utils.OfflineUtils;
import com.tencent.now.app.misc.toast.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpsHelper
{
  private static String tag = "HttpsHelper";
  private static List<String> forceHttpsHosts = new ArrayList();
  private static boolean loaded = false;

  public static boolean isUrlAllowed(String url)
  {
    if (!TextUtils.isEmpty(url))
    {
      loadForceHttpsHosts();
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      if (!TextUtils.isEmpty(host))
      {
        // Every non-https URL is shown with ToastHelper, including ones that are then allowed.
        if (!url.startsWith("https://"))
          ToastHelper.show(url, true);
        // Hosts on the force list must use https unless the check is switched off
        return (AppConfig.isDebugBuild()) || (!isForceHttpsHost(host)) || (url.startsWith("https://"));
      }
      // A URL with no parsable host, and an empty URL below, are both rejected.
      return false;
    }
    return false;
  }

  private static boolean isForceHttpsHost(String host)
  {
    Iterator iterator = forceHttpsHosts.iterator();
    while (iterator.hasNext())
    {
      String suffix = (String)iterator.next();
      // Matching is a plain string suffix test, so host "a.example.com" matches the entry
      // "example.com", and empty entries are skipped.
      if ((!TextUtils.isEmpty(suffix)) && (host.endsWith(suffix)))
        return true;
    }
    return false;
  }

  public static synchronized void loadForceHttpsHosts()
  {
    // The flag is set even when the resource is missing or parsing stops early, so a failed load
    // is never retried.
    if (!loaded)
    {
      Object json = OfflineUtils.loadJson("2322", "force_https_host.json");
      // Only a JSON array of objects that each carry a "host" string is used.
      if ((json instanceof JSONArray))
      {
        JSONArray hosts = (JSONArray)json;
        int count = hosts.length();
        int j = 0;
        while (j < count)
          try
          {
            JSONObject item = hosts.getJSONObject(j);
            forceHttpsHosts.add(item.getString("host"));
            j++;
          }
          catch (JSONException e)
          {
            Logger2.error(tag, e);
            // The first bad entry ends the loop, and entries read before it stay in the list.
            break;
          }
      }
      loaded = true;
    }
  }
}
