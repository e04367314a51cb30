/*
 * Routes share requests from a screen to a ShareHandler, which is picked once in the constructor,
 * and holds the data those requests need. Room data comes in through setRoom (a live RoomContext)
 * or through setRoomInfo, setRoomFromMap and setRoomDetails, which write into shareInfo.
 * setShareContents fills per-channel title, description, image and link from JSON. Each shareTo*
 * method can push that channel's content into the handler before triggering the channel. Because
 * getShareUrl prefers a set RoomContext over shareInfo, the order of the setter calls decides
 * which link is shared.
 */
package com.tencent.now.app.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.RoomUrlBuilder;
import com.tencent.hy.module.room.AnchorInfo;
import com.tencent.hy.module.room.RoomPair;
import com.tencent.hy.module.roomlist.RoomItem;
import com.tencent.now.app.share.widget.ShareDismissListener;
import com.tencent.now.app.videoroom.entity.RoomInitArgs;
import com.tencent.now.app.videoroom.logic.RoomContext;
import com.tencent.now.framework.baseactivity.AppActivity;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareController
{
  /**
   * Assigned only in the constructor; every share action is delegated to it.
   */
  private ShareHandler shareHandler;
  /**
   * Overwritten by whichever setter ran last; sharePage is the only call that passes source and
   * newQZone to the handler.
   */
  private int source = 0;
  private boolean newQZone = true;
  private boolean enabled = true;
  /**
   * When non-null, makes canShare true and overrides shareInfo.shareUrl in getShareUrl.
   */
  private RoomContext room;
  private RoomShareInfo shareInfo = new RoomShareInfo();
  /**
   * Filled by setShareContents; a null channel entry is replaced by defaultContent the first time
   * that channel shares with custom content.
   */
  private ShareContent qqContent;
  private ShareContent qzoneContent;
  private ShareContent weixinContent;
  private ShareContent pyqContent;
  private ShareContent weiboContent;
  private ShareContent defaultContent;
  /**
   * Set only from the constructor's bundle; they stay null or 0 when the bundle or a key is
   * missing.
   */
  private String pageTitle = null;
  private String pageUrl = null;
  private int pageSource = 0;

  public ShareController(Activity activity, Bundle bundle)
  {
    if (!BasicUtils.isNowRoomEnabled()) {
      this.shareHandler = new LiveShareObject();
    } else {
      this.shareHandler = new PluginLiveShareObject();
    }

    // Only an AppActivity forwards results automatically; with any other activity the owner must
    // call onActivityResult itself.
    if ((activity != null) && ((activity instanceof AppActivity))) {
      ((AppActivity)activity).setActivityResultListener(new AppActivity.ResultListener()
      {
        @Override
        public void onResult(int requestCode, int resultCode, Intent data)
        {
          ShareController.this.onActivityResult(requestCode, resultCode, data);
        }
      });
    }
    
    shareHandler.attachActivity(activity);
    if (bundle != null) {
      pageTitle = bundle.getString("page_title");
      pageUrl = bundle.getString("page_url");
      pageSource = bundle.getInt("page_source", 0);
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (shareHandler != null) {
      shareHandler.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  /**
   * shareUrl starts as "" and only setRoomDetails writes it, so this is false until setRoom or
   * setRoomDetails has run.
   */
  public boolean canShare() {
    return (this.room != null) || (!TextUtils.isEmpty(this.shareInfo.shareUrl));
  }
  
  /**
   * shareUrl is checked first, so room is dereferenced only when shareUrl is empty; in that case a
   * RoomContext must already be set.
   */
  public boolean canShareRoom() {
    return (!TextUtils.isEmpty(this.shareInfo.shareUrl)) || (this.room.hasRoomKey());
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  public void sharePage() {
    shareHandler.shareWebPage(this.source, this.newQZone, this.pageTitle, this.pageUrl, this.pageSource);
  }
  
  public void shareRoom() {
    // anchorId is written only by setRoomDetails and is 0 otherwise.
    shareHandler.shareRoomInfo(this.shareInfo.anchorId, this.shareInfo.roomName, this.shareInfo.anchorNick, this.shareInfo.coverUrl, getShareUrl());
  }
  
  public void share(Map<String, Object> params) {
    shareHandler.shareWithParams(params);
  }
  
  public int getSource() {
    return source;
  }
  
  public void setRoom(int shareSource, boolean isNewQZone, RoomContext roomContext) {
    source = shareSource;
    newQZone = isNewQZone;
    room = roomContext;
  }
  
  public void setRoomInfo(int shareSource, boolean isNewQZone, String roomId, String anchorNick, String roomName, String coverUrl) {
    source = shareSource;
    newQZone = isNewQZone;
    shareInfo.roomId = roomId;
    shareInfo.anchorNick = anchorNick;
    shareInfo.roomName = roomName;
    shareInfo.coverUrl = coverUrl;
  }
  
  /**
   * A missing "source" or "bNewQZone" entry throws NullPointerException on unboxing, and a wrong
   * type throws ClassCastException; missing string keys just store null.
   */
  public void setRoomFromMap(Map params) {
    source = ((Integer)params.get("source")).intValue();
    newQZone = ((Boolean)params.get("bNewQZone")).booleanValue();
    shareInfo.roomId = ((String)params.get("id"));
    shareInfo.coverUrl = ((String)params.get("cover_url"));
    shareInfo.roomName = ((String)params.get("roomName"));
    shareInfo.anchorNick = ((String)params.get("anchor_nick_name"));
  }
  
  public void setRoomDetails(int shareSource, boolean isNewQZone, long anchorId, String coverUrl, String roomName, String anchorNick, String shareUrl) {
    source = shareSource;
    newQZone = isNewQZone;
    shareInfo.anchorId = anchorId;
    shareInfo.coverUrl = coverUrl;
    shareInfo.roomName = roomName;
    shareInfo.anchorNick = anchorNick;
    shareInfo.shareUrl = shareUrl;
  }
  
  /**
   * Null or empty json leaves every field unchanged, including source and newQZone.
   */
  public void setShareContents(int shareSource, boolean isNewQZone, long id, long reserved, String json) {
    if (!TextUtils.isEmpty(json)) {
      try {
        source = shareSource;
        newQZone = isNewQZone;
        JSONObject jsonObject = new JSONObject(json);
        // Keys other than the six channel names are ignored. Example:
        // {"default":{"title":"A"},"qq":{"url":"u"}} gives defaultContent title A and qqContent
        // url u, both with the given id and "" for the other fields.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
          String key = (String)keys.next();
          if ("default".equals(key)) {
            defaultContent = parseShareContent(id, jsonObject.getString("default"));
          }
          else if ("weibo".equals(key)) {
            weiboContent = parseShareContent(id, jsonObject.getString("weibo"));
          }
          else if ("qq".equals(key)) {
            qqContent = parseShareContent(id, jsonObject.getString("qq"));
          }
          else if ("qzone".equals(key)) {
            qzoneContent = parseShareContent(id, jsonObject.getString("qzone"));
          }
          else if ("weixin".equals(key)) {
            weixinContent = parseShareContent(id, jsonObject.getString("weixin"));
          }
          else if ("pyq".equals(key)) {
            pyqContent = parseShareContent(id, jsonObject.getString("pyq"));
          }
        }
      }
      catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
  
  private class ShareContent
  {
	  long id = 0L;
    String title = "";
    String desc = "";
    String imageUrl = "";
    String url = "";

    public ShareContent(long id, String title, String desc, String imageUrl, String url) {
      this.id = id;
      this.title = title;
      this.desc = desc;
      this.imageUrl = imageUrl;
      this.url = url;
    }
  }

  /**
   * With useCustomContent, a null pyq entry falls back to defaultContent and keeps it, so
   * setShareContents must have supplied one of the two. Without the flag, the handler is triggered
   * without new content.
   */
  public void shareToPyq(boolean useCustomContent) {
    if (useCustomContent) {
      if (pyqContent == null) {
        pyqContent = defaultContent;
      }
      shareHandler.setShareContent(pyqContent.id, pyqContent.title, pyqContent.desc, pyqContent.imageUrl, pyqContent.url);
    }
    shareHandler.sharePyq();
  }
  
  public void shareToWeixin(boolean useCustomContent) {
    if (useCustomContent) {
      if (weixinContent == null) {
        weixinContent = defaultContent;
      }
      shareHandler.setShareContent(weixinContent.id, weixinContent.title, weixinContent.desc, weixinContent.imageUrl, weixinContent.url);
    }
    shareHandler.shareToWeixin();
  }
  
  public void shareToQq(boolean useCustomContent) {
    if (useCustomContent) {
      if (qqContent == null) {
        qqContent = defaultContent;
      }
      shareHandler.setShareContent(qqContent.id, qqContent.title, qqContent.desc, qqContent.imageUrl, qqContent.url);
    }
    shareHandler.shareToQq();
  }
  
  /**
   * Unlike the other channels, this opens the handler's widget with the dismiss listener and
   * returns the widget's result.
   */
  public boolean shareToQzone(ShareDismissListener listener, boolean useCustomContent) {
    if (useCustomContent) {
      if (qzoneContent == null) {
        qzoneContent = defaultContent;
      }
      shareHandler.setShareContent(qzoneContent.id, qzoneContent.title, qzoneContent.desc, qzoneContent.imageUrl, qzoneContent.url);
    }
    return shareHandler.showWidget(listener);
  }
  
  public void shareToWeibo(boolean useCustomContent) {
    if (useCustomContent) {
      if (weiboContent == null) {
        weiboContent = defaultContent;
      }
      shareHandler.setShareContent(weiboContent.id, weiboContent.title, weiboContent.desc, weiboContent.imageUrl, weiboContent.url);
    }
    shareHandler.shareToWeibo();
  }
  
  public boolean isShowing() {
    return shareHandler.isWeiboSupported();
  }
  
  /**
   * Returns true only after sending data, which needs a RoomContext with both room and anchor
   * info; otherwise nothing is sent and it returns false.
   */
  public boolean loadRoomShare() {
    if ((room != null))
    {
      RoomPair roomPair = room.getRoomInfo();
      AnchorInfo anchorInfo = room.getAnchorInfo();
      if ((roomPair != null) && (anchorInfo != null)) {
        RoomItem roomItem = roomPair.roomItem;
        String imgUrl = RoomUrlBuilder.getRoomImageUrl(roomItem.anchorUin, 640, roomItem.coverVersion);
        if (imgUrl == null) {
          imgUrl = anchorInfo.getAvatar(156);
        }
        shareHandler.shareRoomInfo(roomItem.anchorUin, roomItem.roomName, anchorInfo.anchorName, imgUrl, getShareUrl());
        shareHandler.setAnchorInfo(room.getAnchorInfo());
        RoomInitArgs args = room.initArgs;
        // Without initArgs no error code is sent; entryType 1 forwards the room's own code, and
        // any other entry type sends -10000.
        if (args != null) {
          if (1 == room.initArgs.entryType)
            shareHandler.setErrorCode(args.errorCode);
          else {
            shareHandler.setErrorCode(-10000);
          }
        }
        return true;
      }
    }
    return false;
  }
  private String getShareUrl() {
    // A set room wins even when its roomKey is null or empty.
    return room == null ? shareInfo.shareUrl : room.roomKey;
  }

  /**
   * Throws JSONException if input is not a JSON object; setShareContents catches it.
   */
  private ShareContent parseShareContent(long id, String input) throws JSONException {
    JSONObject jsonObj = new JSONObject(input);
    String title = jsonObj.has("title") ? jsonObj.getString("title") : "";
    String desc = jsonObj.has("desc") ? jsonObj.getString("desc") : "";
    String imageUrl = jsonObj.has("imageUrl") ? jsonObj.getString("imageUrl") : "";
    String url = jsonObj.has("url") ? jsonObj.getString("url") : "";
    return new ShareContent(id, title, desc, imageUrl, url);
  }

  private class RoomShareInfo
  {
	long anchorId = 0L;
    String coverUrl = "";
    String roomName = "";
    String anchorNick = "";
    String roomId = "";
    String shareUrl = "";
    String extraText1 = "";
    String extraText2 = "";
    String extraText3 = "";
    private RoomShareInfo() {
    }
    
  }
}
