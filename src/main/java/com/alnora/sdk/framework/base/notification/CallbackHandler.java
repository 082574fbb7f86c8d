package com.alnora.sdk.framework.base.notification;

/**
 * Receives events from EventNotifyCenter: subclass it (anonymously) and mark each handling method
 * with {@link EventNotifyCenter.MessageHandler}. Deliberately empty, so calls inside the handler
 * bodies bind to the enclosing class.
 */
public class CallbackHandler {
}
