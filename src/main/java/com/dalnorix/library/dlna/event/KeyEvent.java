package com.dalnorix.library.dlna.event;

import java.util.Collections;

/**
 * A remote key, such as VK_UP.
 */
public class KeyEvent extends GetEvent {

    public KeyEvent(String keyName) {
        super("/key", Collections.singletonMap("name", keyName));
    }
}
