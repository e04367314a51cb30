/*
 * Owner is an empty marker interface and declares no methods.
 */
package com.tencent.component.core.handler;

/**
 * Holds the marker for classes that own registered handlers.
 */
public class HandlerRegistry {

    public interface Owner {
    }
}
