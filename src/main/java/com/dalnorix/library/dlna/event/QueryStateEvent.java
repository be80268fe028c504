package com.dalnorix.library.dlna.event;

import java.util.Collections;

/**
 * Asks for the box's playing state, answered as <arg name= value=/> elements.
 */
public class QueryStateEvent extends GetEvent {

    public QueryStateEvent() {
        super("/state", Collections.<String, String>emptyMap());
    }
}
