/*
 * Sends follow and unfollow requests for an anchor identified by uin, and turns each reply, error
 * or timeout into a SubscribeResult posted on the EventBus. When AppConfig.isLoginEnabled() is
 * true, subscribe and unsubscribe pass the work to sendFollowRequest, which sends an
 * AnchorFollowReq protobuf. Otherwise they write a raw integer payload for the register command.
 * Both paths send their callbacks to handleSubscribeResult or handleUnsubscribeResult, which check
 * isLoginEnabled again to pick the decoder. Decoding is therefore only correct if the flag has the
 * same value when the reply arrives as when the request was sent. Results arrive asynchronously;
 * the boolean returned by the public methods only says whether the request was built and handed to
 * the channel.
 */
package com.tencent.hy.module.room;

import android.content.Intent;
import android.text.TextUtils;

import com.qt.qq.anchorfollow.AnchorFollowProtos;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.AppConfig;
import com.tencent.component.utils.notification.EventBus;
import com.tencent.hy.common.plugin.PluginBridge;
import com.tencent.hy.common.service.ListHolder;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;
import com.tencent.now.framework.report.ReportBuilder;
import com.tencent.now.framework.report.monitor.MonitorBuilder;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AnchorService extends ListHolder {

  /**
   * Command of the legacy binary path; the result handlers tag every failure monitor report with
   * it, even for replies that came through the protobuf command.
   */
  private static final int CMD_REGISTER_ANCHOR_SERVICE = 536;
  /**
   * Command and sub-command pair used only by sendFollowRequest for the protobuf follow path.
   */
  private static final int CMD_ANCHOR_FOLLOW = 792;
  private static final int SUB_CMD_ANCHOR_FOLLOW = 4;
  /**
   * These sub-commands select subscribe or unsubscribe on the legacy command and label the
   * matching monitor reports.
   */
  private static final int SUB_CMD_SUBSCRIBE = 1;
  private static final int SUB_CMD_UNSUBSCRIBE = 2;
  int state = 0;

  public AnchorService() {

  }

  /**
   * Returns true once the request is dispatched, and false only if writing the binary payload
   * throws IOException. The server's answer comes later as a SubscribeResult event with subscribed
   * true. roomId is sent only on the legacy path; the protobuf request carries just the anchor
   * uin.
   */
  public boolean subscribe(final long uin, int roomId) {
    if (AppConfig.isLoginEnabled()) {
      new ReportBuilder().setModule(AppConfig.getRoomName()).setAction("sub_click").send();
    }
    if (AppConfig.isLoginEnabled()) {
      return sendFollowRequest(true, uin);
    }
    boolean supported = true;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      // Payload layout: the logged-in account's uin, the anchor uin and the room id, each written
      // with IOUtils.writeInt and the flag true, followed by one zero byte.
      IOUtils.writeInt(baos, AppRuntime.getAccount().getUin(), true);
      IOUtils.writeInt(baos, uin, true);
      IOUtils.writeInt(baos, roomId, true);
      baos.write(0);
      byte[] data = baos.toByteArray();
      SubscribeChannelBuilder builder = new SubscribeChannelBuilder();
      // Each listener captures uin so the handler can say which anchor the reply is for; errors
      // and timeouts are both treated as a failed request with no data.
      builder.setCmd(CMD_REGISTER_ANCHOR_SERVICE)
              .setSubCmd(SUB_CMD_SUBSCRIBE)
              .setRecvListener(new ChannelRecvListener() {
                @Override public void onRecv(byte[] data) {
                  handleSubscribeResult(true, uin, data);
                }
              })
              .setErrorListener(new ChannelErrorListener() {
                @Override public void onError(int code, String msg) {
                  handleSubscribeResult(false, uin, null);
                }
              })
              .setTimeoutListener(new ChannelTimeoutListener() {
                @Override public void onTimeout() {
                  handleSubscribeResult(false, uin, null);
                }
              })
              .send(data);
    } catch (IOException e) {
      Logger2.printException(e);
      supported = false;
    }
    return supported;
  }

  // 取消
  public boolean unsubscribe(final long uin) {
    // Returns true once dispatched, and false only on an IOException while writing the payload;
    // the outcome is posted later as a SubscribeResult with subscribed false.
    if (AppConfig.isLoginEnabled()) {
      new ReportBuilder().setModule(AppConfig.getRoomName()).setAction("sub_cancel_click").send();
    }
    if (AppConfig.isLoginEnabled()) {
      return sendFollowRequest(false, uin);
    }
    boolean supported = true;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if (AppConfig.isLoginEnabled()) {
      new ReportBuilder().setModule(AppConfig.getRoomName())
              .setAction("sub_cancel_click")
              .send();
    }
    try {
      // Same layout as subscribe but without the room id: account uin, anchor uin, then a zero
      // byte, sent with SUB_CMD_UNSUBSCRIBE.
      IOUtils.writeInt(baos, AppRuntime.getAccount().getUin(), true);
      IOUtils.writeInt(baos, uin, true);
      baos.write(0);
      byte[] data = baos.toByteArray();
      SubscribeChannelBuilder builder = new SubscribeChannelBuilder();
      builder.setCmd(CMD_REGISTER_ANCHOR_SERVICE)
              .setSubCmd(SUB_CMD_UNSUBSCRIBE)
              .setRecvListener(new ChannelRecvListener() {
                @Override public void onRecv(byte[] data) {
                  handleUnsubscribeResult(true, uin, data);
                }
              })
              .setErrorListener(new ChannelErrorListener() {
                @Override public void onError(int code, String msg) {
                  handleUnsubscribeResult(false, uin, null);
                }
              })
              .setTimeoutListener(new ChannelTimeoutListener() {
                @Override public void onTimeout() {
                  handleUnsubscribeResult(false, uin, null);
                }
              })
              .send(data);
    } catch (IOException e) {
      Logger2.printException(e);
      supported = false;
    }
    return supported;
  }

  /**
   * 使用anchorFollow协议发送请求
   * @param subscribe true 订阅指定主播，false 取消订阅指定主播
   * @param uin 主播uin
   */
  private boolean sendFollowRequest(final boolean subscribe, final long uin) {
    AnchorFollowProtos.AnchorFollowReq req = new AnchorFollowProtos.AnchorFollowReq();
    req.anchor_uin.set(uin);
    // Type 1 asks to follow and 2 to unfollow. For example, unsubscribe(123) with login enabled
    // sends anchor_uin 123 with type 2.
    req.uint32_type.set(subscribe ? 1 : 2);
    String channel = PluginBridge.getChannel();
    // from_id is left unset when the plugin channel is empty or the literal string "null", so that
    // placeholder is never sent as a source id.
    if (!TextUtils.isEmpty(channel) && !channel.equals("null")) {
      req.from_id.set(PluginBridge.getChannel());
    }
    SubscribeChannelBuilder builder = new SubscribeChannelBuilder();
    builder.setCmd(CMD_ANCHOR_FOLLOW)
            .setSubCmd(SUB_CMD_ANCHOR_FOLLOW)
            .setRecvListener(new ChannelRecvListener() {
              @Override public void onRecv(byte[] data) {
                // One set of listeners serves both directions and picks the handler from the
                // captured subscribe flag.
                if (subscribe) {
                  handleSubscribeResult(true, uin, data);
                } else {
                  handleUnsubscribeResult(true, uin, data);
                }
              }
            })
            .setErrorListener(new ChannelErrorListener() {
              @Override public void onError(int code, String msg) {
                if (subscribe) {
                  handleSubscribeResult(false, uin, null);
                } else {
                  handleUnsubscribeResult(false, uin, null);
                }
              }
            })
            .setTimeoutListener(new ChannelTimeoutListener() {
              @Override public void onTimeout() {
                if (subscribe) {
                  handleSubscribeResult(false, uin, null);
                } else {
                  handleUnsubscribeResult(false, uin, null);
                }
              }
            })
            .send(req);

    // Returns true in every case; whether the follow worked is only known from the posted event.
    return true;
  }

  /**
   * Decodes a follow reply. success is false for errors and timeouts, and data is null then. A
   * result of 0 means the follow worked and fills totalFans. Any other code is sent to
   * ReportBuilder and MonitorBuilder along with that code.
   */
  private void handleSubscribeResult(boolean success, long uin, byte[] data) {
    SubscribeResult event = new SubscribeResult();
    event.uin = uin;
    event.subscribed = true;
    if (AppConfig.isLoginEnabled()) {
      if (success) {
        AnchorFollowProtos.AnchorFollowRsp rsp = new AnchorFollowProtos.AnchorFollowRsp();
        try {
          // The whole reply is parsed as an AnchorFollowRsp. total_fans is read only when result
          // is 0, so totalFans keeps its default of 0 for a non-zero result.
          rsp.mergeFrom(data);
          event.result = rsp.result.get();
          Logger2.info("AnchorService", "onSubscribeResult result= %d", event.result);
          if (0 == event.result) {
            event.totalFans = rsp.total_fans.get();
          } else {
            if (AppConfig.isLoginEnabled()) {
              new ReportBuilder().setModule(AppConfig.getRoomName())
                      .put("subscribe_error", event.result)
                      .send();
            } else {
              new ReportBuilder().setModule("subscribe").put("error", event.result).send();
            }
            new MonitorBuilder().setAttrId(2231200)
                    .setCmd(CMD_REGISTER_ANCHOR_SERVICE)
                    .setSubCmd(SUB_CMD_SUBSCRIBE)
                    .setErrorCode(event.result)
                    .put("desc", "follow failed")
                    .report();
          }
        } catch (InvalidProtocolBufferMicroException e) {
          e.printStackTrace();
        }
      } else {
        // -1 marks a transport failure (error callback or timeout), separate from any server
        // result code; the monitor report for this case carries no error code.
        event.result = -1;
        new MonitorBuilder().setAttrId(2231200)
                .setCmd(CMD_REGISTER_ANCHOR_SERVICE)
                .setSubCmd(SUB_CMD_SUBSCRIBE)
                .put("desc", "follow failed")
                .report();
      }
    } else {
      // Legacy reply layout, read with IOUtils.readInt and flag true: first the result code, then
      // the fan count only when the result is 0.
      if (success) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        try {
          // The value read is cast to int before it is logged and stored.
          int result = (int) IOUtils.readInt(bais, true);
          Logger2.info("AnchorService", "onSubscribeResult result= %d", result);
          event.result = result;
          if (0 == result) {
            event.totalFans = (int) IOUtils.readInt(bais, true);
          } else {
            if (AppConfig.isLoginEnabled()) {
              new ReportBuilder().setModule(AppConfig.getRoomName())
                      .put("subscribe_error", result)
                      .send();
            } else {
              new ReportBuilder().setModule("subscribe").put("error", result).send();
            }

            new MonitorBuilder().setAttrId(2231200)
                    .setCmd(CMD_REGISTER_ANCHOR_SERVICE)
                    .setSubCmd(SUB_CMD_SUBSCRIBE)
                    .setErrorCode(result)
                    .put("desc", "follow failed")
                    .report();
          }
        } catch (IOException e) {

        }
      } else {
        event.result = -1;
        new MonitorBuilder().setAttrId(2231200)
                .setCmd(CMD_REGISTER_ANCHOR_SERVICE)
                .setSubCmd(SUB_CMD_SUBSCRIBE)
                .put("desc", "follow failed")
                .report();
      }
    }
    // The event is posted on every branch, failures included, so subscribers also learn about
    // failed follows.
    EventBus.getInstance().post(event);
  }

  /**
   * Mirrors handleSubscribeResult for unfollow replies. Here subscribed is false, the monitor
   * reports use SUB_CMD_UNSUBSCRIBE and their own attribute id, and a non-zero result is always
   * reported under the "unsubscribe" module.
   */
  private void handleUnsubscribeResult(boolean success, long uin, byte[] data) {
    SubscribeResult event = new SubscribeResult();
    event.uin = uin;
    event.subscribed = false;
    if (AppConfig.isLoginEnabled()) {
      if (success) {
        AnchorFollowProtos.AnchorFollowRsp rsp = new AnchorFollowProtos.AnchorFollowRsp();
        try {
          rsp.mergeFrom(data);
          event.result = rsp.result.get();
          Logger2.info("AnchorService", "onUnsubscribeResult result= %d", event.result);
          if (0 == event.result) {
            event.totalFans = rsp.total_fans.get();

            // Only a successful unfollow sends this broadcast carrying the anchor uin and
            // bSubscribe false; a successful follow sends none.
            Intent intent = new Intent("com.tencent.user.subscribe.toweb");
            intent.putExtra("uin", uin);
            intent.putExtra("bSubscribe", false);
            AppRuntime.getAppContext().sendBroadcast(intent);
          } else {
            new ReportBuilder().setModule("unsubscribe").put("error", event.result).send();
            new MonitorBuilder().setAttrId(2231202)
                    .setCmd(CMD_REGISTER_ANCHOR_SERVICE)
                    .setSubCmd(SUB_CMD_UNSUBSCRIBE)
                    .setErrorCode(event.result)
                    .put("desc", "unfollow failed")
                    .report();
          }
        } catch (InvalidProtocolBufferMicroException e) {
          e.printStackTrace();
        }
      } else {
        event.result = -1;
        new MonitorBuilder().setAttrId(2231202)
                .setCmd(CMD_REGISTER_ANCHOR_SERVICE)
                .setSubCmd(SUB_CMD_UNSUBSCRIBE)
                .put("desc", "unfollow failed")
                .report();
      }
    } else {
      if (success) {
        try {
          ByteArrayInputStream bais = new ByteArrayInputStream(data);
          // Same layout as the follow reply: result code first, then the fan count only when the
          // result is 0.
          int result = (int) IOUtils.readInt(bais, true);
          Logger2.info("AnchorService", "onUnsubscribeResult result= %d", result);
          event.result = result;
          if (0 == result) {
            event.totalFans = (int) IOUtils.readInt(bais, true);

            Intent intent = new Intent("com.tencent.user.subscribe.toweb");
            intent.putExtra("uin", uin);
            intent.putExtra("bSubscribe", false);
            AppRuntime.getAppContext().sendBroadcast(intent);
          } else {
            new ReportBuilder().setModule("unsubscribe").put("error", result).send();
            new MonitorBuilder().setAttrId(2231202)
                    .setCmd(CMD_REGISTER_ANCHOR_SERVICE)
                    .setSubCmd(SUB_CMD_UNSUBSCRIBE)
                    .setErrorCode(result)
                    .put("desc", "unfollow failed")
                    .report();
          }
        } catch (IOException e) {

        }
      } else {
        event.result = -1;
        new MonitorBuilder().setAttrId(2231202)
                .setCmd(CMD_REGISTER_ANCHOR_SERVICE)
                .setSubCmd(SUB_CMD_UNSUBSCRIBE)
                .put("desc", "unfollow failed")
                .report();
      }
    }
    EventBus.getInstance().post(event);
  }
}
