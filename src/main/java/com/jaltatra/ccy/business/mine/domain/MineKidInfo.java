/*
 * Wraps one list row for the mine screens, holding either a student with its class or a user, and
 * derives the row's title, description and avatar from whichever bean the type selects. Setting a
 * student or a user bean also sets the type, so the later of those two setters decides which bean
 * the getters read. Setting the class bean alone leaves the type unchanged.
 */
package com.jaltatra.ccy.business.mine.domain;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;

public class MineKidInfo {

    StudentBean studentBean;
    UserBean userBean;
    ClassBean classBean;

    /**
     * Holds a MineDict.MineType code. It is null until a setter runs, and then every getter below
     * returns an empty string.
     */
    String type;//1孩子 2老师

    public ClassBean getClassBean() {
        return classBean;
    }

    public void setClassBean(ClassBean classBean) {
        this.classBean = classBean;
    }


    public StudentBean getStudentBean() {
        return studentBean;
    }

    public void setStudentBean(StudentBean studentBean) {
        this.studentBean = studentBean;
        setType(MineDict.MineType.TYPE_STUDENT);
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        setType(MineDict.MineType.TYPE_PARENT);
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * A student row gives the student's name and a user row gives the user's name. A missing bean
     * gives "".
     */
    public String getTitle() {
        return MineDict.MineType.TYPE_STUDENT.equals(type) ? (studentBean == null ? "" : studentBean.getName()) : MineDict.MineType.TYPE_PARENT.equals(type) ? (userBean == null ? "" : userBean.getName()) : "";
    }

    /**
     * A student row shows the school name of its class, and a user row shows the user's mobile
     * number. With no class bean set, a student row's description is "".
     */
    public String getDesc() {
        return MineDict.MineType.TYPE_STUDENT.equals(type) ? (classBean == null ? "" : classBean.getSchool_name()) : MineDict.MineType.TYPE_PARENT.equals(type) ? (userBean == null ? "" : userBean.getMobile()) : "";
    }

    /**
     * A user row's avatar is a fixed server base followed by the user's mid-size head path. A
     * student row needs no bean, because its image is a local drawable.
     */
    public String getHead() {
        // 孩子使用本地资源图片(drawable://资源id)，其他使用网络头像
        return MineDict.MineType.TYPE_STUDENT.equals(type) ? "drawable://" + R.drawable.ccy_mine_kid_head : MineDict.MineType.TYPE_PARENT.equals(type) ? (userBean == null ? "" : "http://www.campus.example:8082/ccy/" + userBean.getMidHead()) : "";
    }


}
