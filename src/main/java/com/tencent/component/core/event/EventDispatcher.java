package com.tencent.component.core.event;

/**
 * Another name of EventSubscriber.
 */
public class EventDispatcher extends EventSubscriber {
}
