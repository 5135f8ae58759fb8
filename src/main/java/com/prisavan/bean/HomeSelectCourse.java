/*
 * An exam as the backend describes it: its category, template, courses and bottom-bar entries.
 * Gson parses it, and it is Serializable so it can travel in intents and messages. isEmptyBarList
 * treats a missing bar list and an empty one alike. Its CourseListBean is the course that
 * SelectSubjectActivity saves as the default.
 */
package com.prisavan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 选择的考试及其科目、底部导航栏
 */
public class HomeSelectCourse implements Serializable {
    private int categoryId;
    private int templateId;
    private int isShowUnit;
    private List<CourseListBean> courseList;
    private List<MainBarList> appTabbarList;

    public int getCategoryId() {
        return categoryId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public void setIsShowUnit(int isShowUnit) {
        this.isShowUnit = isShowUnit;
    }

    public List<CourseListBean> getCourseList() {
        return courseList;
    }

    public List<MainBarList> getAppTabbarList() {
        return appTabbarList;
    }

    public void setAppTabbarList(List<MainBarList> appTabbarList) {
        this.appTabbarList = appTabbarList;
    }

    public boolean isEmptyBarList() {
        // True both for a null list, such as a reply without appTabbarList, and for an empty one.
        return appTabbarList == null || appTabbarList.isEmpty();
    }

    /**
     * One course: its id and the name shown in SelectSubjectActivity's list.
     */
    public static class CourseListBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
