// Stand-in for the QQ micro-protobuf runtime (com.tencent.mobileqq.pb): the checked exception
// thrown when bytes cannot be decoded as a message.
package com.tencent.mobileqq.pb;

import java.io.IOException;

public class InvalidProtocolBufferMicroException extends IOException {
    public InvalidProtocolBufferMicroException(String message) {
        super(message);
    }

    public InvalidProtocolBufferMicroException(String message, Throwable cause) {
        super(message, cause);
    }
}
