package com.velratia.dongdekuai.event;

/** A watermarked photo was saved at path. */
public class CameraEvent {
    private final String path;

    public CameraEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
