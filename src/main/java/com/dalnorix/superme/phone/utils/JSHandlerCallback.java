/*
 * Passes login result parameters back to the handler so it can load them into its web view.
 */
package com.dalnorix.superme.phone.utils;

import java.util.Map;

public interface JSHandlerCallback {
    void webViewLoadUrl(Map<String, String> jar);
}
