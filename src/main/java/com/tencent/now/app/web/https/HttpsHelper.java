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

  public static boolean isUrlAllowed(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      loadForceHttpsHosts();
      Uri localUri = Uri.parse(paramString);
      String str = localUri.getHost();
      if (!TextUtils.isEmpty(str))
      {
        if (!paramString.startsWith("https://"))
          ToastHelper.show(paramString, true);
        // Hosts on the force list must use https unless the check is switched off
        return (AppConfig.isDebugBuild()) || (!isForceHttpsHost(str)) || (paramString.startsWith("https://"));
      }
      return false;
    }
    return false;
  }

  private static boolean isForceHttpsHost(String paramString)
  {
    Iterator localIterator = forceHttpsHosts.iterator();
    while (localIterator.hasNext())
    {
      String str = (String)localIterator.next();
      if ((!TextUtils.isEmpty(str)) && (paramString.endsWith(str)))
        return true;
    }
    return false;
  }

  public static synchronized void loadForceHttpsHosts()
  {
    if (!loaded)
    {
      Object localObject = OfflineUtils.loadJson("2322", "force_https_host.json");
      if ((localObject instanceof JSONArray))
      {
        JSONArray localJSONArray = (JSONArray)localObject;
        int i = localJSONArray.length();
        int j = 0;
        while (j < i)
          try
          {
            JSONObject localJSONObject = localJSONArray.getJSONObject(j);
            forceHttpsHosts.add(localJSONObject.getString("host"));
            j++;
          }
          catch (JSONException localJSONException)
          {
            Logger2.error(tag, localJSONException);
            break;
          }
      }
      loaded = true;
    }
  }
}
