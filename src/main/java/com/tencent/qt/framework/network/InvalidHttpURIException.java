/*
 * Checked exception that QTHttpClient throws before connecting when it rejects the URL.
 */
package com.tencent.qt.framework.network;

/**
 * Thrown for a URL that is not an http(s) URL.
 */
public class InvalidHttpURIException extends Exception {
    public InvalidHttpURIException(String message) {
        super(message);
    }
}
