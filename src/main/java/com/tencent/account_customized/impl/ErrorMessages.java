/*
 * Maps a numeric error code to fixed text, which ChannelResponse appends to its error log lines.
 */
package com.tencent.account_customized.impl;

public class ErrorMessages {
    /**
     * Codes 0x202 and 0x203 share one text. A code with no case falls back to its decimal form, so
     * 0 gives "0" and 0x300 gives "768", and the result is never null.
     */
    public static String getErrorDescription(int code){
        String msg ;
        switch (code){
            case 0x201:
                msg = "网络连接超时";
                break;
            case 0x202:
            case 0x203:
                msg = "读写超时";
                break;
            case 0x204:
                msg = "连接失败";
                break;
            case 0x207:
                msg = "网络错误，检查网络连接";
                break;
            case 0x20D:
                msg = "WTLogin未处理";
                break;
            case 0x20E:
                msg = "打包错误";
                break;
            case 0x20F:
                msg = "网络等待超时";
                break;
            case 0x210:
                msg = "WNS异步调用超时";
                break;
            case 0x212:
                msg = "正在接收数据包";
                break;
            case 0x213:
                msg = "后台模式下不可发送";
                break;
            case 0x214:
                msg = "数据发送成功后网络断开";
                break;
            case 0x217:
                msg = "IO异常";
                break;
            case 0x76F:
                msg = "A2非法：用A1更换A2";
                break;
            case 0x772:
                msg = "A2过期：用A1更换A2";
                break;
            case 0x837:
                msg = "命令字未在wns配置路由";
                break;
            default:
                msg = String.valueOf(code);
        }

        return msg;
    }
}
