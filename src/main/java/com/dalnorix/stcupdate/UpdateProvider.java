/*
 * Declares an empty FileProvider subclass, so FileProvider's own behavior applies unchanged.
 */
package com.dalnorix.stcupdate;

import android.support.v4.content.FileProvider;

public class UpdateProvider extends FileProvider {
}
