/*
 * Keeps the list of remote video views to request in step with the room's endpoints. Receive and
 * video-event callbacks all lead into updateViews, which adds, updates or removes VideoSource
 * entries per identifier. If the list changed and updates are enabled, refreshViews either
 * requests the views of users who are not linked-room users or cancels all views when the list is
 * empty. On success the completion callbacks tell the VideoRenderer to update, and a failed
 * request is retried once.
 */
package com.tencent.mediasdk.opensdk;

import android.text.TextUtils;

import com.tencent.av.sdk.AVCallback;
import com.tencent.av.sdk.AVEndpoint;
import com.tencent.av.sdk.AVRoomMulti;
import com.tencent.av.sdk.AVView;
import com.tencent.component.core.log.Logger2;
import com.tencent.mediasdk.common.MediaFoundation;
import com.tencent.mediasdk.opensdk.videoRender.RemoteVideoRegistry;
import com.tencent.mediasdk.opensdk.videoRender.VideoSource;
import com.tencent.mediasdk.opensdk.videoRender.VideoViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoViewManager
{
  /**
   * Set when a change triggers a refresh and cleared in the request callback, allowing at most one
   * retry of a failed request.
   */
  private boolean needRetry = false;

  /**
   * Gates the refresh in updateViews; enable and reset set it true.
   */
  private boolean enabled = true;
  /**
   * Taken from RemoteVideoRegistry's singleton when this manager is constructed.
   */
  private List<VideoSource> videoViews = RemoteVideoRegistry.getInstance().getVideoSources();

  public void enable()
  {
    this.enabled = true;
  }

  public void reset()
  {
    this.enabled = true;
    clearViews();
  }
  public void onCameraVideoRecv(String[] identifierList){
    Logger2.info("AVRoom.Manager", "onSemiAutoRecvCameraVideo identifierList : " + Arrays.toString(identifierList));
    updateViews(identifierList);
  }

  public void onScreenVideoRecv(String[] identifierList){
    Logger2.info("AVRoom.Manager", "onSemiAutoRecvScreenVideo identifierList : " + Arrays.toString(identifierList));
    updateViews(identifierList);
  }

  public void onMediaVideoRecv(String[] identifierList){
    Logger2.info("AVRoom.Manager", "onSemiAutoRecvMediaFileVideo identifierList : " + Arrays.toString(identifierList));
    updateViews(identifierList);
  }

  // Syncs the view list with the endpoints' current video sources and re-requests views when it changed
  private synchronized void updateViews(String[] identifierList)
  {
    // Becomes true when any add or remove changed the list; only then is a refresh issued.
    boolean state = false;
    AVRoomMulti multiRoom = ContextModel.getInstance().getAVContext().getRoom();
    for (int i = 0; i < identifierList.length; i++) {
      // The local user's own identifier is skipped.
      if (!identifierList[i].equals(ContextModel.getInstance().getStartParam().identifier))
      {
        AVEndpoint endpoint = null;
        try {
          endpoint = multiRoom.getEndpointById(identifierList[i]);
        }
        catch (UnsatisfiedLinkError e) {
          e.printStackTrace();
        }
        if (endpoint == null) {
          // removeView drops only the first view with this identifier, so it is repeated until none is left.
          while (removeView(identifierList[i]))
            state = true;
          Logger2.info("AVRoom.Manager", "getEndpointById identifier : " + identifierList[i] + " endpoint=null");
        } else {
          endpoint.getInfo();
          AVView view = new AVView();
          // Type 0 means no source was found, and then no view is added.
          view.videoSrcType = 0;
          view.viewSizeType = 1;
          // Checked in the order screen, media, camera, so the last available source wins: an
          // endpoint with camera and screen video gets type 1. The non-short-circuit | makes each
          // removal run even when state is already true.
          if (endpoint.hasScreenVideo())
            view.videoSrcType = 2;
          else
            state = state | removeViewByType(identifierList[i], 2);
          if (endpoint.hasMediaVideo())
            view.videoSrcType = 3;
          else
            state = state | removeViewByType(identifierList[i], 3);
          if (endpoint.hasCameraVideo())
            view.videoSrcType = 1;
          else
            state = state | removeViewByType(identifierList[i], 1);
          // addView returns true only for a new entry, so a size-only update does not trigger a
          // refresh.
          if (view.videoSrcType != 0)
            state |= addView(identifierList[i], view, endpoint.isLinkedRoomUser());
        }
      }
      else {
        Logger2.info("AVRoom.Manager", "UpdateAVView identifier==  getStartParam().identifier ");
      }
    }
    if ((state) && (this.enabled)) {
      this.needRetry = true;
      if (VideoViewHelper.getInstance() != null)
      {
        VideoViewHelper.getInstance().onUploadMicEvent(6, 0, Arrays.toString(identifierList));
      }
      refreshViews();
    }
  }

  public void onVideoEvent(int type, String[] identifierList)
  {
    // Events of type 5 and 6 leave the views unchanged.
    if ((type == 5) || (type == 6))
      return;

    updateViews(identifierList);
  }

  private void refreshViews()
  {
    // An empty list cancels all views instead of requesting none.
    if (getViewCount() != 0)
      requestViewList2();
    else
      cancelAllViews();
  }

  private void cancelAllViews()
  {
    AVCallback CancelAllViewCompleteCallback = new AVCallback()
    {
      @Override
      public void onComplete(int result, String errmsg)
      {
        Logger2.info("AVRoom.Manager", "CancelAllViewCompleteCallback.OnComplete result: " + result + "  msg" + errmsg);
        // The renderer is told to update only on a zero result.
        if (result == 0) {
          VideoRenderer render = (VideoRenderer)MediaFoundation.getFoundation(1).getDevice().getRender();
          render.updateRequestView();
        }
      }
    };
    // With no context or room, no cancel is issued and the callback never runs.
    if (ContextModel.getInstance().getAVContext() != null) {
      if (ContextModel.getInstance().getAVContext().getRoom() != null)
        ContextModel.getInstance().getAVContext().getRoom().cancelAllView(CancelAllViewCompleteCallback);
    }
  }

  private void requestViewList2()
  {
    AVRoomMulti.RequestViewListCompleteCallback RequestViewListCompleteCallback = new AVRoomMulti.RequestViewListCompleteCallback()
    {
      @Override
      public void OnComplete(String[] identifierList, AVView[] views, final int count, final int result, final String errinfo)
      {
        Logger2.info("AVRoom.Manager", "RequestViewListCompleteCallback.OnComplete" + errinfo);
        Logger2.info("AVRoom.Manager", "RequestViewListCompleteCallback identifierList : " + Arrays.toString(identifierList) + " result=" + result + " count=" + count + " msg=" + errinfo);
        if (result == 0) {
          VideoRenderer render = (VideoRenderer)MediaFoundation.getFoundation(1).getDevice().getRender();
          render.updateRequestView();
        } else if (VideoViewManager.this.needRetry) {
          VideoViewManager.this.refreshViews();
        }
        VideoViewManager.this.needRetry = false;
      }
    };
    int count = this.videoViews.size();
    if (count > 0) {
      ArrayList identifierList = new ArrayList();
      ArrayList views = new ArrayList();
      boolean needHandleLinkedUser = false;
      // Linked-room users are rendered locally and are not requested from the room
      for (int i = 0; i < count; i++)
      {
        // Linked-room entries are left out of the request; if any is present, the renderer is told
        // to update directly.
        if (!videoViews.get(i).isLinkedRoomUser) {
          identifierList.add(this.videoViews.get(i).getIdentifier());
          views.add(this.videoViews.get(i).getAvView());
        } else {
          needHandleLinkedUser = true;
        }
        Logger2.info("AVRoom.Manager", "requestVideoView=====> identifier= " + videoViews.get(i).getIdentifier() + " isLinkedRoomUser" + videoViews.get(i).isLinkedRoomUser);
      }

      if (needHandleLinkedUser) {
        VideoRenderer render = (VideoRenderer)MediaFoundation.getFoundation(1).getDevice().getRender();
        render.updateRequestView();
      }
      // If every view is a linked-room user, no request is sent and no retry stays pending.
      if (identifierList.size() == 0) {
        this.needRetry = false;
        return;
      }
      if ((ContextModel.getInstance().getAVContext() != null) && (ContextModel.getInstance().getAVContext().getRoom() != null)) {
        ContextModel.getInstance().getAVContext().getRoom().requestViewList((String[])identifierList.toArray(new String[count]), (AVView[])views.toArray(new AVView[count]), identifierList.size(), RequestViewListCompleteCallback);
      }
    }
  }

  public boolean addView(String identifier, AVView view, boolean isLinkedRoomUser)
  {
    boolean needRequestView = false;

    int index = 0;
    // An empty or null identifier adds nothing and returns false.
    if (TextUtils.isEmpty(identifier))
      return needRequestView;

    int viewCount = getViewCount();

    // Looks for an entry with the same identifier and source type; index ends equal to viewCount
    // when none matches.
    for (index = 0; index < viewCount;) {
      if ((getView(index).getIdentifier().equals(identifier)) && (getView(index).getAvView().videoSrcType == view.videoSrcType)) {
        break;
      }
      index++;
    }
    if (index != viewCount){
      // An existing match only takes the new size type and reports no change.
      getView(index).getAvView().viewSizeType = view.viewSizeType;
    }
    else {
      this.videoViews.add(new VideoSource(view, identifier, isLinkedRoomUser));
      Logger2.info("AVRoom.Manager", "add  :  identifier=" + identifier + " type=" + view.videoSrcType);
      needRequestView = true;
    }
    return needRequestView;
  }

  public boolean removeView(String identifier)
  {
    boolean needRequestView = false;

    if (TextUtils.isEmpty(identifier)) {
      return needRequestView;
    }
    int count = getViewCount();
    // Breaking right after the remove keeps the loop from indexing past the shortened list with
    // the old count.
    for (int index = 0; index < count; index++)
    {
      if (!getView(index).getIdentifier().equals(identifier)) {
        continue;
      }
      this.videoViews.remove(index);
      Logger2.info("AVRoom.Manager", "delete  :  identifier=" + identifier);
      needRequestView = true;
      break;
    }

    return needRequestView;
  }

  public boolean removeViewByType(String identifier, int type)
  {
    boolean needRequestView = false;

    if (TextUtils.isEmpty(identifier))
      return needRequestView;

    int count = getViewCount();

    // Matches both identifier and source type and stops at the first match, so at most one entry
    // is removed per call.
    for (int index = 0; index < count; index++) {
      if ((getView(index).getIdentifier().equals(identifier)) && (getView(index).getAvView().videoSrcType == type)) {
        videoViews.remove(index);
        Logger2.info("AVRoom.Manager", "delete 2 :  identifier=" + identifier);
        needRequestView = true;
        break;
      }
    }
    return needRequestView;
  }

  public int getViewCount()
  {
    return this.videoViews.size();
  }

  public void clearViews() {
    this.videoViews.clear();
  }

  /**
   * viewIndex must lie from 0 to getViewCount() minus 1.
   */
  public VideoSource getView(int viewIndex)
  {
    return this.videoViews.get(viewIndex);
  }
}
