/*
 * Wraps one URL string, and toString yields an empty string rather than "null" when it is unset.
 */
package com.dalnorix.superme.phone.net.bean.common;

import java.io.Serializable;

public final class UrlInfo implements Serializable {
    public String url;

    @Override
    public String toString() {
        return url == null ? "" : url;
    }
}
