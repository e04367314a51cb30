package com.tencent.now.framework.source;

import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.biz.common.offline.OfflineResource;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.core.thread.BackgroundTaskRunner;
import com.tencent.component.utils.notification.NotificationListener;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.OfflineUtils;
import com.tencent.misc.event.MiscEvent;
import com.tencent.now.framework.report.ReportBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily reads the offline "2428" package's source.json and checks whether this device model is
 * listed.
 */
public class SourceManager
{
  private static SourceManager instance = new SourceManager();
  private int code;
  private NotificationListener<MiscEvent> eventListener = new NotificationListener<MiscEvent>()
  {
    @Override
    public void onEvent(MiscEvent paramMiscEvent)
    {
      // The report is posted 5000 ms after each event and sent only if this device is supported.
      // isSupported may trigger the file load on that background thread.
      BackgroundTaskRunner.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          if (SourceManager.this.isSupported())
            new ReportBuilder().setModule("cooperation_device").setAction("login").put("obj1", Build.MANUFACTURER).put("obj2", Build.MODEL).put("obj3", BasicUtils.getDeviceId2()).send();
        }
      }
      , 5000);
    }
  };
  private boolean loaded;
  private SparseArray<SourceItem> sources = new SparseArray();
  private boolean supported;

  private SourceManager()
  {
  }

  public static SourceManager getInstance()
  {
    return instance;
  }

  /**
   * Returns a JSONObject or JSONArray according to the first character. It returns null for empty
   * text, any other first character, or a parse error.
   */
  private static Object readJson(String paramString1, String paramString2)
  {
    String str1 = OfflineUtils.readFileToString(OfflineResource.getRootPath(paramString1) + paramString1 + "/" + paramString2).trim();
    // strip a leading byte order mark
    if ((str1.length() > 0) && (str1.charAt(0) == 65279))
      str1 = str1.substring(1);
    if (!TextUtils.isEmpty(str1))
    {
      if (str1.startsWith("{"))
      {
        try
        {
          return new JSONObject(str1);
        }
        catch (JSONException localJSONException2)
        {
          Logger2.printException(localJSONException2);
        }
      }
      else if (str1.startsWith("["))
      {
        try
        {
          return new JSONArray(str1);
        }
        catch (JSONException localJSONException1)
        {
          Logger2.printException(localJSONException1);
        }
      }
    }
    return null;
  }

  /**
   * Returns 0 until a matching entry is found.
   */
  public synchronized int getCode()
  {
    if (!this.loaded)
      load("source.json");
    return this.code;
  }

  public synchronized boolean isSupported()
  {
    if (!this.loaded)
      load("source.json");
    return this.supported;
  }

  /**
   * Only a JSONArray result sets loaded. An object, null or unreadable file leaves it false, so
   * every later getCode or isSupported call reads the file again.
   */
  private synchronized void load(String paramString)
  {
    int i = 0;
    Logger2.info("SourceManager", "start load 2428");
    if (!this.loaded)
    {
      long startTime = System.currentTimeMillis();
      Object localObject = readJson("2428", paramString);
      Logger2.info("SourceManager", "loadTime=" + (System.currentTimeMillis() - startTime));
      if (localObject instanceof JSONArray)
      {
        Logger2.info("SourceManager", localObject.toString());
        JSONArray localJSONArray = (JSONArray)localObject;
        int length = localJSONArray.length();
        if (length > 0)
        {
          // A malformed entry stops the loop but keeps earlier entries, and loaded is still set.
          // Entries with code 0 are skipped. If several entries match the model, the last one's
          // code wins.
          while (i < length)
          {
            try
            {
              JSONObject localJSONObject = localJSONArray.getJSONObject(i);
              int itemCode = localJSONObject.getInt("code");
              String model = localJSONObject.getString("model");
              String watermark = localJSONObject.getString("watermark");
              SourceItem localSourceItem = new SourceItem();
              localSourceItem.setModel(model);
              localSourceItem.setWatermark(OfflineResource.getRootPath("2428") + "2428/resource/" + watermark);
              if (itemCode != 0)
              {
                this.sources.put(itemCode, localSourceItem);
                if (Build.MODEL.equalsIgnoreCase(model))
                {
                  this.supported = true;
                  this.code = itemCode;
                }
              }
              i++;
            }
            catch (JSONException localJSONException)
            {
              Logger2.error("SourceManager", localJSONException);
              break;
            }
          }
        }
        this.loaded = true;
      }
    }
  }
}
