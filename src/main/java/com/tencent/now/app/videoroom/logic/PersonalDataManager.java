/*
 * Fetches a user's personal profile over the channel with cmd 6002, sub 1, and can cache the
 * response either as the logged-in user's data or as the current anchor's. requestData builds the
 * request from the own uid, the target uin, refer and a requested-parts bitmap. It reports the
 * parsed response, or failure with null on error or timeout, to an optional callback. Cached
 * values are read through getMineData and getAnchorData and dropped through the reset methods;
 * onDestroy also drops mineData.
 */
package com.tencent.now.app.videoroom.logic;

import android.content.Context;

import com.tencent.component.core.runtime.RuntimeManager;
import com.tencent.component.core.module.login.LoginPlatform;
import com.tencent.component.core.log.Logger2;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.newuserinfo.NewUserCenterInfo;
import com.tencent.now.app.AppRuntime;
import com.tencent.now.framework.channel.ChannelErrorListener;
import com.tencent.now.framework.channel.ChannelRecvListener;
import com.tencent.now.framework.channel.ChannelTimeoutListener;
import com.tencent.now.framework.channel.SubscribeChannelBuilder;

public class PersonalDataManager implements LoginPlatform {
    private NewUserCenterInfo.GetPersonalInfoRsp mineData;
    private NewUserCenterInfo.GetPersonalInfoRsp anchorData;
    private boolean cancelled = false;

    @Override
    public void onCreate(Context context) {
        cancelled = false;
    }

    @Override
    public void onDestroy() {
        // Only mineData is cleared and released; anchorData stays until resetAnchorData.
        cancelled = true;
        if (null != mineData) {
            mineData.clear();
            mineData = null;
        }
    }

    /**
     * The single instance is held by RuntimeManager.
     */
    public static PersonalDataManager getInstance() {
        return RuntimeManager.get(PersonalDataManager.class);
    }

    public interface RequestCallback {
        void onResult(boolean success, NewUserCenterInfo.GetPersonalInfoRsp rsp);
    }

    /**
     * requestFlag becomes the request's bitmap and targetUin its to_uid. listener may be null, in
     * which case the response is only cached.
     */
    public void requestData(final int requestFlag, int refer,
                            final long targetUin, final int cacheType,
                            final RequestCallback listener) {

        Logger2.info("PersonalDataManager", "requestData,requestFlag=" + requestFlag + ",refer=" + refer
                + ",targetUin=" + targetUin + ",cacheType=" + cacheType + ",listener="
                + listener);

        NewUserCenterInfo.GetPersonalInfoReq req = new NewUserCenterInfo.GetPersonalInfoReq();
        req.from_uid.set(AppRuntime.getAccount().getUid());
        req.to_uid.set(targetUin);
        req.refer.set(refer);
        req.bitmap.set(requestFlag);

        new SubscribeChannelBuilder().setCmd(6002).setSubCmd(1)
                .setRecvListener(new ChannelRecvListener() {
                    @Override
                    public void onRecv(byte[] data) {
                        try {
                            NewUserCenterInfo.GetPersonalInfoRsp rsp = new NewUserCenterInfo.GetPersonalInfoRsp();
                            rsp.mergeFrom(data);
                            // 0：不缓存，1：缓存自己的数据，2：缓存主播的数据
                            if (cacheType != 0) {
                                // Type 1 stores only when targetUin equals the own uid from
                                // getUid(), so cacheType 1 for another user caches nothing but
                                // still calls back with the response.
                                if (1 == cacheType && AppRuntime.getAccount().getUid() == targetUin) {
                                    mineData = rsp;
                                } else if (2 == cacheType) {
                                    anchorData = rsp;
                                }
                            }

                            if (null != listener) {
                                listener.onResult(true, rsp);
                            }

                        } catch (InvalidProtocolBufferMicroException e) {
                            // A parse failure is only logged; the callback is not invoked, unlike
                            // error and timeout, which report false with null.
                            Logger2.printException(e);
                        }
                    }
                }).setErrorListener(new ChannelErrorListener() {
                    @Override
                    public void onError(int errCode, String errMsg) {
                        Logger2.error("PersonalDataManager", "send fail, errCode=" + errCode + "errMsg="
                                + errMsg);
                        if (null != listener) {
                            listener.onResult(false, null);
                        }
                    }
                }).setTimeoutListener(new ChannelTimeoutListener() {
                    @Override
                    public void onTimeout() {
                        Logger2.error("PersonalDataManager", "timeout");
                        if (null != listener) {
                            listener.onResult(false, null);
                        }
                    }
                }).send(req);
    }

    public void cancelRequest() {
        this.cancelled = true;
    }

    public NewUserCenterInfo.GetPersonalInfoRsp getMineData() {
        return mineData;
    }

    public void setmMineUserData(NewUserCenterInfo.GetPersonalInfoRsp userData) {
        // Replaces the cached own data directly, without a request.
        this.mineData = userData;
    }

    public NewUserCenterInfo.GetPersonalInfoRsp getAnchorData() {
        return anchorData;
    }

    public void resetMineData() {
        mineData = null;
    }

    public void resetAnchorData() {
        anchorData = null;
    }
}
