/*
 * One entry of the bottom navigation bar: an int icon, a title and a type; it is Serializable so
 * it can travel in intents or bundles.
 */
package com.prisavan.bean;

import java.io.Serializable;

/**
 * 底部导航栏的一项
 */
public class MainBarList implements Serializable {
    private int icon;
    private String title;
    private String type;

    public MainBarList(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        // The int type is stored as its decimal text, so a type of 3 is stored as "3" and getType
        // returns that string.
        this.type = String.valueOf(type);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
