/*
 * Streaming module contract: start it, register a payload Listener, and send a payload, getting a
 * boolean back.
 */
package com.tencent.gamelivemedia.interfaces;

public interface StreamController {
     void start();

     void setListener(Listener listener);

     boolean send(Payload seipData);

}
