// Stand-in for the JCE/WUP codec (com.qq.jce.wup), which is not served on Maven Central: thrown
// when a packet or one of its values cannot be turned back into an object.
package com.qq.jce.wup;

public class ObjectCreateException extends RuntimeException {
    public ObjectCreateException(String message) {
        super(message);
    }

    public ObjectCreateException(String message, Throwable cause) {
        super(message, cause);
    }
}
