package com.prisavan.bean;

/**
 * 跳转参数：page 16 is a main-screen tab (with its course and exam), any other page a link.
 */
public class JumpParam {
    private String pageId;
    private String link;
    private int tab;
    private int courseId;
    private String categoryId;

    public JumpParam(ViewPagerBanner banner) {
        pageId = banner.pageId;
        link = banner.link;
        tab = banner.tab;
        courseId = banner.courseId;
        categoryId = banner.categoryId;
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
