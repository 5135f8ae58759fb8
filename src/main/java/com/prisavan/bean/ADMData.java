/*
 * Holds the ad list that Gson parses a backend reply into. It is Serializable so LaunchActivity
 * can pass it in an Intent extra. Each entry carries its image and where a tap leads.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告列表
 */
public class ADMData implements Serializable {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One ad: its image and where a tap leads, a main-screen tab (page 16) or a link.
     */
    public static class ListBean implements Serializable {
        private String id;
        private String image;
        /**
         * Compared as text, so "16" marks a main-screen tab.
         */
        private String pageId;
        private String link;
        private int tab;
        /**
         * Stays -1 when the reply has no courseId, the same value App.jumpCourseId uses for none.
         */
        private int courseId = -1;
        private String categoryId;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getPageId() {
            return pageId;
        }

        public String getLink() {
            return link;
        }

        public int getTab() {
            return tab;
        }

        public int getCourseId() {
            return courseId;
        }

        public String getCategoryId() {
            return categoryId;
        }
    }
}
