/*
 * Content kinds an ad can show; PauseAdFragment picks image loading or video playback from it.
 */
package com.dalnorix.superme.phone.ad;

public enum  AdViewType {
    Text, Image, Gif, Video,NONE
}
