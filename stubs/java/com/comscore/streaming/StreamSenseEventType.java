// Stand-in for comScore's streaming.StreamSenseEventType.
package com.comscore.streaming;

public enum StreamSenseEventType {
    PLAY, PAUSE, END, BUFFER
}
