/*
 * Concatenates a message, a parenthesised code chain and the room and user ids into one line,
 * adding the optional parts only when they carry a value.
 */
package com.tencent.biz.common.util;

/**
 * Builds the one-line error detail that players and dialogs show: the message followed by the
 * error code chain and the room and user it happened for.
 */
public class ErrorInfo {

    public static String build(String msg, int errorCode, String subCode, int retFlag, int errorType,
                               long roomId, long subRoomId, long uin) {
        StringBuilder sb = new StringBuilder();
        sb.append(msg == null ? "" : msg);
        sb.append(" (").append(errorCode);
        if (subCode != null && subCode.length() > 0) {
            sb.append('-').append(subCode);
        }
        // retFlag and errorType are written as a pair: build("x", 5, "7", 0, 2, 10, 3, 99) gives
        // "x (5-7-0-2) room:10/3 uin:99".
        if (retFlag != 0 || errorType != 0) {
            sb.append('-').append(retFlag).append('-').append(errorType);
        }
        sb.append(") room:").append(roomId);
        if (subRoomId != 0) {
            sb.append('/').append(subRoomId);
        }
        sb.append(" uin:").append(uin);
        return sb.toString();
    }
}
