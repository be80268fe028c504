package com.dalnorix.library.dlna.event;

import java.util.Collections;

/**
 * Text typed on the phone.
 */
public class TextEvent extends GetEvent {

    public TextEvent(String text) {
        super("/text", Collections.singletonMap("text", text));
    }
}
