/*
 * Turns a reply bundle from the host service into a result code, an error message and the payload
 * bytes, all decided once in the constructor. A nonzero WNSCODE takes precedence over BIZCODE.
 * When both codes are zero but no payload comes out, the code becomes 0xFFFF.
 */
package com.tencent.account_customized.impl;

import android.os.Bundle;

import com.tencent.account_customized.impl.protocol.wnshead;
import com.tencent.component.core.log.Logger2;
import com.tencent.component.utils.GzipUtils;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

public class ChannelResponse {
    final String logTag = "csparser_log";

    int wnsCode = 0;
    int bizCode = 0;
    byte[] data;

    String errorMessage;

    public ChannelResponse(Bundle bundle){
        this.wnsCode = bundle.getInt("WNSCODE", 0);
        this.bizCode = bundle.getInt("BIZCODE", 0);
        String cmd = bundle.getString("CMD");
        boolean decode = bundle.getBoolean("DIGITMODE", false);

        if (wnsCode == 0){
            if (bizCode == 0){
                wnshead.ForwardRsp rsp = new wnshead.ForwardRsp();

                try {
                    byte[] buffer = bundle.getByteArray("BUFFER");
                    // In digit mode the buffer is a ForwardRsp whose busi_buf holds the payload,
                    // gzip-compressed when stream_type is 1. Otherwise the buffer is the payload
                    // itself.
                    if (decode) {


                        rsp.mergeFrom(buffer);

                        data = rsp.busi_buf.get().toByteArray();

                        if (rsp.stream_type.has() && rsp.stream_type.get() == 1){
                            try {
                                data = GzipUtils.decompress(data);
                            } catch (Exception e) {
                                Logger2.printException(e);
                                // A failed decompress leaves data null, and the check below then
                                // turns the result into an error.
                                data = null;
                            }
                        }
                    } else {
                        data = buffer;
                    }

                } catch (InvalidProtocolBufferMicroException e) {
                    errorMessage = "解析数据错误 ";
                    Logger2.error(logTag, errorMessage + cmd);
                    Logger2.printException(e);
                }

            }else{
                errorMessage = "业务后台错误 ";
                Logger2.error(logTag, errorMessage+ cmd + " #"+bizCode);
            }

            if (data == null) {
                // For example, WNSCODE 0, BIZCODE 0 and a null buffer give bizCode 0xFFFF, so
                // getResultCode returns 65535 and the caller sees an error. A nonzero business
                // code is kept as it is.
                if (bizCode == 0 ) bizCode = 0xFFFF;
                errorMessage = "没有业务数据";
                Logger2.error(logTag, errorMessage + ErrorMessages.getErrorDescription(wnsCode)  + cmd + "#" + wnsCode);
            } else{
                Logger2.error(logTag, cmd + " succeed back!");
            }
        }else{
            errorMessage = "WNS后台错误 ";
            Logger2.error(logTag, errorMessage+  ErrorMessages.getErrorDescription(wnsCode) + cmd + "#" + wnsCode);
        }
    }

    /**
     * Returns zero only when both codes are zero, and callers treat zero as success.
     */
    public int getResultCode(){
        return wnsCode != 0 ? wnsCode : bizCode;
    }

    public String getErrorMessage(){
        return  errorMessage;
    }

    public byte[] getData() {
        return  data;
    }
}
