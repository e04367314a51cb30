/*
 * Holds the TaskInfo record that CsTaskBuilder fills and CsMgr receives, and turns channel error
 * codes into readable Chinese messages.
 */
package com.tencent.component.account.impl.channel;

public class ErrorMessages {

    /**
     * Mutable per-request record. Besides the builder's fields it carries cancelled, sentTime and
     * owner; retryTimes starts at 0 unless the builder sets it.
     */
    public static class TaskInfo {
        public String cmdName;
        public int cmdId;
        public int flags;
        public byte[] payload;
        public ResponseCallback responseCallback;
        public TimeoutCallback timeoutCallback;
        public ErrorCallback errorCallback;
        public int retryTimes = 0;
        public boolean cancelled = false;
        public long sentTime = 0;
        public Object owner;
    }

    /**
     * Codes listed in the switch map to a fixed text, and 514 and 515 share one message. Any other
     * code, including 0 or a negative value, falls to default and returns its decimal string, so
     * 2104 gives "2104" and the result is never null.
     */
    public static String getErrorMessage(int errorCode) {
        String ret;
        switch (errorCode) {
            case 513: ret = "网络连接超时"; break;
            case 514: ret = "读写超时"; break;
            case 515: ret = "读写超时";
            break;
            case 516: ret = "连接失败"; break;
            case 519: ret = "网络错误，检查网络连接"; break;
            case 525: ret = "WTLogin未处理"; break;
            case 526: ret = "打包错误"; break;
            case 527: ret = "网络等待超时"; break;
            case 528: ret = "WNS异步调用超时"; break;
            case 530: ret = "正在接收数据包"; break;
            case 531: ret = "后台模式下不可发送"; break;
            case 532: ret = "数据发送成功后网络断开"; break;
            case 535: ret = "IO异常"; break;

            case 1903: ret = "A2非法：用A1更换A2"; break;
            case 1906: ret = "A2过期：用A1更换A2"; break;
            case 2103: ret = "命令字未在wns配置路由"; break;
            default: ret = String.valueOf(errorCode);
        }
        return ret;
    }
}
