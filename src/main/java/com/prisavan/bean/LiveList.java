/*
 * A parsed list of live courses; getList yields the entries, and each entry exposes only its
 * liveid, which the tests compare against expected ids.
 */
package com.prisavan.bean;

import java.util.List;

/**
 * 直播正式课列表
 */
public class LiveList {
    private int errcode;
    private String errmsg;
    private List<LiveBean> list;

    public List<LiveBean> getList() {
        return list;
    }

    public static class LiveBean {
        private String liveid;
        private String name;
        private String channelnumber;

        public String getLiveid() {
            return liveid;
        }
    }
}
