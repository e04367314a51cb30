/*
 * Contract for request handlers: what() gives the ToService type a handler is registered under,
 * and process handles one request.
 */
package com.tencent.lcs.service.reqrsp;

public interface RequestHandler {

    int what();

    void process(ToService toService);
}
