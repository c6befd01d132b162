package com.velratia.dongdekuai.event;

/** The watermark shot was cancelled: the waiting module stops listening. */
public class UnregisterEvent {
}
