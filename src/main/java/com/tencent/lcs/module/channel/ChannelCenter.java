/*
 * Forwards a client's byte payload over the account's channel service and returns the outcome to
 * the requesting client. A request selects either a numeric command pair or a string command.
 * Every callback outcome is packed by BizBundle into a response, which goes back through
 * LcsRuntime against the original request. Result type 0 carries reply data, 1 marks a timeout and
 * 2 an error.
 */
package com.tencent.lcs.module.channel;

import android.content.Context;
import android.os.Bundle;

import com.tencent.component.interfaces.account.Account;
import com.tencent.component.interfaces.channel.ChannelService;
import com.tencent.lcs.core.LcsRuntime;
import com.tencent.lcs.core.LcsRuntimeComponent;
import com.tencent.lcs.ipc.BizBundle;
import com.tencent.lcs.service.reqrsp.RequestHandler;
import com.tencent.lcs.service.reqrsp.ToService;

public class ChannelCenter implements LcsRuntimeComponent,RequestHandler {
    final String logTag = "channelcenter_log";

    Account account;

    public ChannelCenter() {

    }

    @Override
    public int what() {
        return 3;
    }

    @Override
    public void process(ToService intent) {
        handle(intent);
    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Precondition: setAccount must have run first, since the channel service is read from account
     * on every request.
     */
    void handle(final ToService req)
    {
        Bundle bundle = req.payload;
        final byte[] data = bundle.getByteArray("KEY_CHANNEL_DATA");
        // A request without data gets no response at all.
        if(data == null)
        {
            return;
        }
        int which = bundle.getInt("KEY_CHANNEL_CMD",0);
        int command = bundle.getInt("KEY_CHANNEL_SUBCMD",0);
        String strCommand = bundle.getString("KEY_CHANNEL_STR_CMD");
        ChannelService channelService = account.getChannelService();
        // Both numeric values must be non-zero, and the pair wins over a string command. So CMD 5
        // with SUBCMD 0 and a string set falls through to the string path.
        if(which != 0 && command != 0)
        {
            channelService.send(which,command,data,new ChannelService.SendCallback() {
                @Override
                public void onSendData(byte[] data) {
                    sendResponse(req, 0,0,null,data);
                }

                @Override
                public void onSendError(int errCode, String errMsg) {
                    // The service error code is passed on; the error message is dropped.
                    sendResponse(req,2,errCode,null,null);
                }

                @Override
                public void onSendTimeout() {
                    sendResponse(req,1,0,null,null);
                }
            });
        }
        else if(strCommand != null)
        {
            channelService.send(strCommand,data,new ChannelService.SendCallback() {
                @Override
                public void onSendData(byte[] data) {
                    sendResponse(req,0,0,null,data);
                }

                @Override
                public void onSendError(int errCode, String errMsg) {
                    sendResponse(req,2,errCode,null,null);
                }

                @Override
                public void onSendTimeout() {
                    sendResponse(req,1,0,null,null);
                }
            });
        }
        else
        {
            // When neither form is given, the request is reported as type 2 with code 1.
            sendResponse(req,2,1,"invalid request",null);
        }
    }

    void sendResponse(final ToService req,int resultType,int resultCode,String resultMessage,byte[] resultData){
        Bundle bundle = BizBundle.createBundle(resultType, resultCode, resultMessage, resultData);
        LcsRuntime.getInstance().sendToService(req, bundle);
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }
}
