/*
 * Decides whether the current device model appears in a source list read as JSON from offline
 * package "2428", and reports such devices. getCode and isSupported load source.json on first use
 * under the instance lock. load fills a SparseArray of SourceItems keyed by their non-zero code,
 * and when Build.MODEL matches an entry's model, ignoring case, it sets supported and takes that
 * entry's code. eventListener waits 5 seconds after any MiscEvent, then sends a cooperation_device
 * login report only if the device is supported.
 */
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

public class SourceManager
{
  private static SourceManager instance = new SourceManager();
  private int code;
  /**
   * isSupported runs on the background thread here, so that thread may do the first file read.
   */
  private NotificationListener<MiscEvent> eventListener = new NotificationListener<MiscEvent>()
  {
    @Override
    public void onEvent(MiscEvent event)
    {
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

  private static Object readJson(String packageId, String fileName)
  {
    // The path is the package root, then the package id, "/" and the file name; the text is
    // trimmed before the mark check.
    String text = OfflineUtils.readFileToString(OfflineResource.getRootPath(packageId) + packageId + "/" + fileName).trim();
    // strip a leading byte order mark
    if ((text.length() > 0) && (text.charAt(0) == 65279))
      text = text.substring(1);
    // Returns a JSONObject for text starting with "{" and a JSONArray for "["; empty text, any
    // other first character, or a parse error (which is logged) gives null.
    if (!TextUtils.isEmpty(text))
    {
      if (text.startsWith("{"))
      {
        try
        {
          return new JSONObject(text);
        }
        catch (JSONException e)
        {
          Logger2.printException(e);
        }
      }
      else if (text.startsWith("["))
      {
        try
        {
          return new JSONArray(text);
        }
        catch (JSONException e)
        {
          Logger2.printException(e);
        }
      }
    }
    return null;
  }

  public synchronized int getCode()
  {
    // loaded stays false when the file did not parse to an array, so every call then reads the
    // file again.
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

  private synchronized void load(String fileName)
  {
    int i = 0;
    Logger2.info("SourceManager", "start load 2428");
    if (!this.loaded)
    {
      long startTime = System.currentTimeMillis();
      Object json = readJson("2428", fileName);
      Logger2.info("SourceManager", "loadTime=" + (System.currentTimeMillis() - startTime));
      if (json instanceof JSONArray)
      {
        Logger2.info("SourceManager", json.toString());
        JSONArray entries = (JSONArray)json;
        int length = entries.length();
        if (length > 0)
        {
          while (i < length)
          {
            try
            {
              JSONObject entry = entries.getJSONObject(i);
              int itemCode = entry.getInt("code");
              String model = entry.getString("model");
              String watermark = entry.getString("watermark");
              SourceItem item = new SourceItem();
              item.setModel(model);
              item.setWatermark(OfflineResource.getRootPath("2428") + "2428/resource/" + watermark);
              // Entries with code 0 are skipped entirely; a repeated code keeps the later item,
              // and when several entries match the model the last one's code wins. For example,
              // [{code:3,model:M},{code:0,model:M}] on model M gives supported with code 3.
              if (itemCode != 0)
              {
                this.sources.put(itemCode, item);
                if (Build.MODEL.equalsIgnoreCase(model))
                {
                  this.supported = true;
                  this.code = itemCode;
                }
              }
              i++;
            }
            catch (JSONException e)
            {
              // The first malformed entry, such as one missing "model" or "watermark", stops the
              // loop; earlier entries are kept and loaded is still set, so later entries are never
              // read.
              Logger2.error("SourceManager", e);
              break;
            }
          }
        }
        // Set for any array, including an empty one, which leaves supported false and code 0.
        this.loaded = true;
      }
    }
  }
}
