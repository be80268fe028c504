package com.dalnorix.library.dlna.event;

import java.util.Map;

/**
 * Hands the box a video to play; it answers "ok".
 */
public class PushEvent extends GetEvent {

    public PushEvent(Map<String, String> params) {
        super("/push", params);
    }
}
