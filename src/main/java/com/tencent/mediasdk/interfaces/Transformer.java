package com.tencent.mediasdk.interfaces;

/**
 * Defines that transformer for transforming one to another.
 */
public interface Transformer {

    /**
     * Transformer performing action.
     */
    int transform(int arg);

}
