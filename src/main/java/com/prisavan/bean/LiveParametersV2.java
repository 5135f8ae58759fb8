/*
 * Read-only live node parameters held as strings; it is Serializable so an intent can carry it, as
 * the tests read it back from the liveParameters extra.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * 直播节点相关参数
 */
public class LiveParametersV2 implements Serializable {
    private String livesource;
    private String videocode;
    private String livetype;
    private String state;

    public String getLivesource() {
        return livesource;
    }

    public String getVideocode() {
        return videocode;
    }

    public String getLivetype() {
        return livetype;
    }

    public String getState() {
        return state;
    }
}
