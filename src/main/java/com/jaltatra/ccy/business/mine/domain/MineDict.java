/*
 * Groups the mine module's string code constants into nested holder classes: the kind of person a
 * list row shows, the delete flag, the privacy scope and the sex. Callers compare these codes as
 * strings with equals, as MineKidInfo does for MineType.
 */
package com.jaltatra.ccy.business.mine.domain;

/**
 * 我的模块数据字典
 * <p/>
 * 此类将作为这模块的数据字典,此类包括字典类型(Type)
 */
public class MineDict {

    /**
     * 我家孩子和我家老师 类型
     */
    public static final class MineType {
        //我家孩子
        public static final String TYPE_STUDENT = "1";
        //我家老师
        public static final String TYPE_PARENT = "2";
    }

    /**
     * 删除标志
     */
    public static final class DeleteFlag {
        /**
         * A normal record is coded "1" and a deleted one "0".
         */
        public static final String FLAG_NOR = "1";
        public static final String FLAG_DEL = "0";
    }

    /**
     * 权限标志
     */
    public static final class SecrecyType {
        /**
         * 隐私设置：0面向老师，1面向所有人，2不公开
         */
        public static final String TYPE_TECHER = "0";
        /**
         * These codes follow the scheme in the comment above: "1" means visible to everyone and
         * "2" means not public.
         */
        public static final String TYPE_ALL = "1";
        public static final String TYPE_NON = "2";
    }

    /**
     * 性别类型
     */
    public static final class SexType {
        /**
         * 性别：0 未知，1 男，2 女
         */
        public static final String TYPE_NON = "0";
        /**
         * Unknown sex is "0", so a male or female value is never the default code.
         */
        public static final String TYPE_MALE = "1";
        public static final String TYPE_FEMALE = "2";
    }


}
