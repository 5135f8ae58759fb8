/*
 * A public-field carrier for one banner page's jump target; BannerMapper fills it and JumpParam
 * copies it.
 */
package com.prisavan.bean;

/**
 * 轮播图的一页及其跳转目标
 */
public class ViewPagerBanner {
    public String pageId;
    public String link;
    public int tab;
    public int courseId;
    public String categoryId;
}
