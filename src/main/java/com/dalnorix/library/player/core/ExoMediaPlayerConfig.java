/*
 * Holds the renderer type ExoPlayerView uses to choose a stream renderer; the default,
 * RENDERER_AUTO, makes the view pick one from the URI text.
 */
package com.dalnorix.library.player.core;

public class ExoMediaPlayerConfig {
    public static final int RENDERER_DASH = 0;
    public static final int RENDERER_SS = 1;
    public static final int RENDERER_HLS = 3;
    public static final int RENDERER_AUTO = -1;
    public static final int RENDERER_EXTRACTOR = 4;
    private int rendererType = RENDERER_AUTO;

    public int getRendererType(){
        return rendererType;
    }

    public void setRendererType(int type){
        rendererType = type;
    }
}
