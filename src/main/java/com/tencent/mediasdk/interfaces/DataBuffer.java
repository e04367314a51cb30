package com.tencent.mediasdk.interfaces;

/**
 * Data handed to a DataListener.
 */
public interface DataBuffer{

}
