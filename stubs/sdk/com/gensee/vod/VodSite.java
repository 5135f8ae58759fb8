package com.gensee.vod;

/**
 * Stand-in for the Gensee video-on-demand SDK (a player service, not rebuilt here): no player
 * runs, so releasing only records that it was asked.
 */
public class VodSite {
    public static boolean released;

    public static void release() {
        released = true;
    }
}
