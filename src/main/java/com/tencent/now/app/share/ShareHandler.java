/*
 * Operations that ShareController delegates to: its constructor picks LiveShareObject or
 * PluginLiveShareObject, which then receives the activity, room data, channel content and activity
 * results.
 */
package com.tencent.now.app.share;

import android.app.Activity;
import android.content.Intent;

import com.tencent.hy.module.room.AnchorInfo;
import com.tencent.now.app.share.widget.ShareDismissListener;

import java.util.Map;

public interface ShareHandler
{
  public abstract void setErrorCode(int code);

  public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

  public abstract void shareWebPage(int source, boolean newQZone, String title, String url, int pageSource);

  public abstract void shareRoomInfo(long anchorId, String roomName, String anchorNick, String coverUrl, String shareUrl);

  public abstract void attachActivity(Activity activity);

  public abstract void setAnchorInfo(AnchorInfo anchorInfo);

  public abstract void shareWithParams(Map<String, Object> params);

  public abstract boolean sharePyq();

  public abstract boolean showWidget(ShareDismissListener listener);

  /**
   * ShareController calls this right before a channel method, and only when custom content is
   * requested.
   */
  public abstract void setShareContent(long id, String title, String desc, String imageUrl, String url);
  
  public abstract boolean shareToWeixin();
  
  public abstract boolean shareToQq();
  
  public abstract boolean shareToWeibo();
  
  public abstract boolean isWeiboSupported();
}
