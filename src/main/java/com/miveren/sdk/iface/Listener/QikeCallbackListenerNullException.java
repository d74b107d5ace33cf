package com.miveren.sdk.iface.Listener;

/**
 * Checked exception: it extends Exception, not RuntimeException, so any method that throws it must
 * declare it, and callers must catch or rethrow it. The constructors add no state of their own.
 * Message and cause are held by Exception.
 */
public class QikeCallbackListenerNullException extends Exception {
	
    /**
     * Constructs a {@code QikeCallbackListenerNullException} with the current
     * stack trace, the specified detail message and the specified cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param throwable
     *            the cause of this exception.
     */
	public QikeCallbackListenerNullException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Constructs a {@code QikeCallbackListenerNullException} with the current
     * stack trace and the specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
	public QikeCallbackListenerNullException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Constructs a {@code QikeCallbackListenerNullException} with the current
     * stack trace and the specified cause.
     *
     * @param throwable
     *            the cause of this exception or {@code null}
     */
    public QikeCallbackListenerNullException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Constructs a {@code QikeCallbackListenerNullException} with the current
     * stack trace
     */
    public QikeCallbackListenerNullException() {
        super();
    }
}
