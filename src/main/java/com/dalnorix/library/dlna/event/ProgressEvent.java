/*
 * A seek event whose one query parameter, sec, carries the target as decimal text.
 */
package com.dalnorix.library.dlna.event;

import java.util.Collections;

/**
 * A seek to sec seconds.
 */
public class ProgressEvent extends GetEvent {

    public ProgressEvent(int sec) {
        super("/progress", Collections.singletonMap("sec", String.valueOf(sec)));
    }
}
