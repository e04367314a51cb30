/*
 * Builds a profile-server request that sets a room's title, longitude, latitude, address and
 * source code as tagged string attributes, plus an optional rich title split into plain and topic
 * elements, then sends it over a subscribe channel. sendRoomInfo stores its inputs in fields
 * because the channel listeners and onRoomInfoResponse read them later, when the reply, timeout or
 * error arrives. Each outcome ends in exactly one ResultCallback.onResult call, along with report
 * and monitor events. On success the topic tags are also saved as recent topics. attach must be
 * called first, since every outcome path uses the callback and most use the activity.
 */
package com.tencent.gamenow.startlive;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.component.core.log.Logger2;
import com.tencent.gamenow.R;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.livetopic.livetopic;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.now.app.common.util.TopicRecentStore;
import com.tencent.now.app.start.location.LocationInfo;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.now.framework.source.SourceManager;
import com.tencent.pb.ProtocolProfileSvr;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the room title, location and optional topic tags to the profile server
 * and reports the result through a callback.
 */
public class RoomInfoSender {

  private Activity activity;
  private ResultCallback callback = null;
  private AuthChecker.AuthData authData = null;
  private String titleText = "";
  private LocationInfo location;
  /**
   * Set just before sending; success reporting subtracts it from the current time to get the round
   * trip in milliseconds.
   */
  private long requestStartTime = 0;
  /**
   * Parts of the last topic string. They are passed back into splitTopics on the next send and
   * read again by onRoomInfoResponse to report and save topics.
   */
  private List<String> titleParts;
  private AuthChecker authChecker = new AuthChecker();

  public interface ResultCallback {
    void onResult(int stateCode, String errMsg);
  }

  public void attach(Activity act, ResultCallback callback) {
    this.activity = act;
    this.callback = callback;
  }

  /**
   * 发送房间信息
   *
   * @param titleText 房间标题
   */
  public void sendRoomInfo(final AuthChecker.AuthData authData, final String titleText, String topicData, LocationInfo location) {
    // Kept in fields because the listeners below and onRoomInfoResponse run after this method
    // returns.
    this.authData = authData;
    this.titleText = titleText;
    this.location = location;

    livetopic.RoomRichTitle richTitle = null;

    ProtocolProfileSvr.SetRoomInfoReq req = new ProtocolProfileSvr.SetRoomInfoReq();
    ProtocolProfileSvr.RoomKey room = new ProtocolProfileSvr.RoomKey();
    room.room_id.set((int)authData.roomId);
    room.room_type.set(8);
    req.room.set(room);

    // Each Profile_attrInfo pairs a numeric tid with a byte value. The title goes under tid 13 and
    // the three location strings under 167, 168 and 169, so location and each of its getters must
    // be non-null.
    ProtocolProfileSvr.Profile_attrInfo roomTitleAttr = new ProtocolProfileSvr.Profile_attrInfo();
    roomTitleAttr.tid.set(13);
    roomTitleAttr.str_value.set(ByteStringMicro.copyFrom(titleText.getBytes()));
    req.room_attr_list.add(roomTitleAttr);

    ProtocolProfileSvr.Profile_attrInfo roomLng = new ProtocolProfileSvr.Profile_attrInfo();
    roomLng.tid.set(167);
    roomLng.str_value.set(ByteStringMicro.copyFrom(location.getLng().getBytes()));
    req.room_attr_list.add(roomLng);

    ProtocolProfileSvr.Profile_attrInfo roomLat = new ProtocolProfileSvr.Profile_attrInfo();
    roomLat.tid.set(168);
    roomLat.str_value.set(ByteStringMicro.copyFrom(location.getLat().getBytes()));
    req.room_attr_list.add(roomLat);

    ProtocolProfileSvr.Profile_attrInfo roomAdd = new ProtocolProfileSvr.Profile_attrInfo();
    roomAdd.tid.set(169);
    roomAdd.str_value.set(ByteStringMicro.copyFrom(location.getAddress().getBytes()));
    req.room_attr_list.add(roomAdd);

    ProtocolProfileSvr.Profile_attrInfo roomUid = new ProtocolProfileSvr.Profile_attrInfo();
    roomUid.tid.set(171);
    // The source code is turned into text by appending it to an empty string, then encoded as
    // UTF-8.
    roomUid.str_value.set(ByteStringMicro.copyFromUtf8(SourceManager.getInstance().getCode() + ""));
    req.room_attr_list.add(roomUid);

    if (!TextUtils.isEmpty(topicData)) {
      // 富文本标题
      richTitle = new livetopic.RoomRichTitle();
      // splitTopics receives the new string along with the previous list, if any; its result
      // becomes titleParts for this request and for the reply handler.
      titleParts = TopicRecentStore.splitTopics(topicData, titleParts);
      Logger2.info("topic", "parsed title: %s", titleParts);
      final int n = titleParts.size();
      for (int i = 0; i < n; i++) {
        final String part = titleParts.get(i);
        final livetopic.RichTitleElement element = new livetopic.RichTitleElement();
        // isTopicTag is told whether this is the final part, and onRoomInfoResponse repeats the
        // same test so both agree on which parts are topics.
        boolean isLast = (i == n - 1);
        // Topic tags become type 2 elements with their hashes stripped; other parts keep their
        // text as type 1.
        if (TopicRecentStore.isTopicTag(part, isLast)) {
          final String topic = TopicRecentStore.stripHashes(part);
          element.string_text.set(topic);
          element.uint32_type.set(2);
        } else {
          element.string_text.set(part);
          element.uint32_type.set(1);
        }
        richTitle.elements.add(element);
      }
      req.rich_title.set(richTitle);
    } else if (titleParts != null) {
      titleParts.clear();
    }
    requestStartTime = System.currentTimeMillis();
    Logger2.info("LivePrepare", "set room info send, roomId=%d, title=%s, altitude=%s, longitude=%s",
        authData.roomId, titleText, location.getLat(), location.getLng());
    new ReportBuilder().setModule("Host").setAction("startLive").put("roomid", authData.roomId).send();
    new SubscribeChannelBuilder().setCmd(0x0301).setSubCmd(0x39)
        .setRecvListener(new ChannelRecvListener() {
          @Override
          public void onRecv(byte[] dataToSend) {
            // Reads location from the field at receive time, so if sendRoomInfo is called again
            // before this reply, the newer location is passed on.
            onRoomInfoResponse(authData.roomId, dataToSend, RoomInfoSender.this.location.getLat(),
                RoomInfoSender.this.location.getLng());
          }
        }).setTimeoutListener(new ChannelTimeoutListener() {
      @Override
      public void onTimeout() {
        // A timeout gives code 1000310 with the localized retry text.
        int errorCode = 1000310;
        callback.onResult(errorCode, activity.getString(R.string.start_live_retry));
        Logger2.info("LivePrepare",
            String.format("set room info error(timeout), anchorUid=%d, errorCode=%d",
                AccountManager.getInstance().getUserInfo().getUid(), errorCode));
        new ReportBuilder().setModule("Host").setAction("startLiveFail")
            .put("roomid", authData.roomId).put("obj1", errorCode).send();
        new MonitorBuilder().setCmd(0x0301).setSubCmd(0x39).setErrorCode(0x220b96)
            .put("desc", "set roomid failed").put("room_id", authData.roomId).report();
      }
    }).setErrorListener(new ChannelErrorListener() {
      @Override
      public void onError(int errorCode, String msg) {
        // The channel's own errorCode is not passed on: the callback always gets 1000005 with the
        // channel's message.
        callback.onResult(1000005, msg);
        new ReportBuilder().setModule("Host").setAction("startLiveFail")
            .put("roomid", authData.roomId).put("obj1", 1000005)
            .put("obj2", 1000005).send();
        new MonitorBuilder().setCmd(0x0301).setSubCmd(0x39).setErrorCode(0x220b96)
            .put("desc", "set roomid failed").put("room_id", authData.roomId).report();
      }
    }).send(req);
  }

  /**
   * 处理发送房间信息的回包
   */
  private void onRoomInfoResponse(long roomId, byte[] dataToSend, String altitude, String longtitude) {

    // Decodes the reply and maps it to a callback code. A parse failure gives 1000001 and returns
    // before any failure logging or reporting; otherwise a missing result field counts as 0.
    int result;
    String errMsg;
    int errorCode = 0;

    ProtocolProfileSvr.SetRoomInfoRsp rsp;
    try {
      rsp = new ProtocolProfileSvr.SetRoomInfoRsp();
      rsp.mergeFrom(dataToSend);
    } catch (Exception e) {
      e.printStackTrace();
      callback.onResult(1000001,
          activity.getString(R.string.start_live_retry));
      return;
    }

    result = rsp.result.has() ? rsp.result.get() : 0;
    // err_msg bytes are decoded with the platform default charset; an absent message becomes an
    // empty string.
    errMsg = rsp.err_msg.has() ? new String(rsp.err_msg.get().toByteArray()) : "";

    // Non-zero results other than 1 and 2 pass the server result through as the error code, so
    // the failure block below reports them.
    if (result == 0 && authData != null) {
      errorCode = 0;
      Logger2.info("LivePrepare", String.format("set room info succ, anchorUid=%d, roomId=%d, elpase=%d",
          AccountManager.getInstance().getUserInfo().getUid(), roomId, System.currentTimeMillis() - requestStartTime));
      new ReportBuilder().setModule("Host").setAction("startLiveSucc")
              .put("roomid", authData.roomId)
              .put("obj1", (System.currentTimeMillis() - requestStartTime))
              .send();

      // from_tab is shifted by one, so a missing extra (-1) reports 0 and tab 0 reports 1.
      int topicFrom = activity.getIntent().getIntExtra("from_tab", -1) + 1;
      new ReportBuilder().setModule("show").setAction("success")
              .put("obj1", TextUtils.isEmpty(titleText) ? "0" : "1")
              .put("obj2", titleParts != null && titleParts.size() > 0 ? "1" : "0")
              .put("obj3", topicFrom)
              .send();

      // Topics are found again with the same isTopicTag and stripHashes test used to build the
      // request. They are saved, then reported one event per topic, each event carrying the total
      // topic count.
      if (titleParts != null && titleParts.size() > 0) {
        ArrayList<String> topics = new ArrayList<>();
        int isFromFind = activity.getIntent().getIntExtra("from", 0);
        for (int i = 0, n = titleParts.size(); i < n; i++) {
          final String part = titleParts.get(i);
          boolean isLast = (i == n - 1);
          if (TopicRecentStore.isTopicTag(part, isLast)) {
            final String part2 = TopicRecentStore.stripHashes(part);
            topics.add(part2);
          }
        }
        TopicRecentStore.saveRecentTopics(topics, 0);
        for (String topic : topics) {
          //保存使用话题之后，上报当次所用话题
          new ReportBuilder().setModule("topic_show").setAction("start")
                  .put("obj1", isFromFind)
                  .put("obj2", topic)
                  .put("obj3", topics.size()).send();
        }
      }
      Bundle bundle = new Bundle();
      bundle.putLong("room_id", authData.roomId);
      bundle.putBoolean("canUseBeauty", authData.canBeauty);
      bundle.putBoolean("canUseHardcode", authData.canHardcode);
      bundle.putString("auth", authData.secretLiveKey);
      bundle.putString("live_latitude", altitude);
      bundle.putString("live_longtitude", longtitude);

      String fenLeiName = "";
      if (!TextUtils.isEmpty(fenLeiName)) {
        bundle.putString("selectedData", fenLeiName);
      }
      callback.onResult(0, null);
    } else {
      // Result 1 maps to 1000006, 2 to 1000301, and for example 7 stays 7. A result of 0 reaches
      // this branch only when authData is null; errorCode then stays 0, so the callback gets 0
      // with errMsg and no failure is reported.
      if (result == 1) {
        errorCode = 1000006;
      } else if (result == 2) {
        errorCode = 1000301;
      } else if (result != 0) {
        errorCode = result;
      }
      callback.onResult(errorCode, errMsg);
    }

    // Only non-zero codes log, report startLiveFail and raise the monitor event; the reported room
    // id falls back to 0 without authData.
    if (errorCode != 0) {
      Logger2.info("LivePrepare",
          String.format("set room info error, anchorUid=%d, errorCode=%d",
              AccountManager.getInstance().getUserInfo().getUid(), result));
      new ReportBuilder().setModule("Host").setAction("startLiveFail")
          .put("roomid", (authData != null ? authData.roomId : 0) )
          .put("obj1", errorCode).send();
      new MonitorBuilder().setCmd(0x0301).setSubCmd(0x39).setErrorCode(0x220b96)
          .put("desc", "set roomid failed").report();
    }
  }
}
