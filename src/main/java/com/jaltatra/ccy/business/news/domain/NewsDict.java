/*
 * Collects the string codes the news feature compares against: article types, public-account and
 * base types, read state, comment type and delete flag. getNewsTypeStr turns an article type code
 * into its Chinese label. NewsCommentDao uses DeleteFlag.FLAG_NOR to list only comments not marked
 * deleted.
 */
package com.jaltatra.ccy.business.news.domain;

/**
 * 资讯字典
 */
public class NewsDict {
    /**
     * 获取文章分类中文描述
     * @param newsType
     */
    public static String getNewsTypeStr(String newsType){
        // equals is called on the constants, so a null newsType is accepted and falls through to
        // the default.
        if(NewsType.TYPE_MSJT.equals(newsType)){
            return "口才";
        }else if(NewsType.TYPE_CCB.equals(newsType)){
            return "资讯";
        }else if(NewsType.TYPE_YXZW.equals(newsType)){
            return "作文";
        }else if(NewsType.TYPE_YD.equals(newsType)){
            return "悦读";
        }else if(NewsType.TYPE_MS.equals(newsType)){
            return "名师";
        }else if(NewsType.TYPE_MX.equals(newsType)){
            return "名校";
        }else if(NewsType.TYPE_LYJ.equals(newsType)){
            return "亲子乐游记";
        }else if(("61,62").equals(newsType)){
            return "名师名校";
        }
        // Any other code, including TYPE_ALL "0", TYPE_XXTZ "7" and null, gets the same label as
        // TYPE_CCB.
        return "资讯";
    }
	/**公共号分类**/
    public static final class LBTType{
    	/**ccy校学校**/
    	public static final String TYPE_CJCX="97";
    }
    /*
     *文章分类
     */
    public static final class NewsType {
        /**全部**/
        public static final String TYPE_ALL="0";
        /**口才Type**/
        public static final String TYPE_MSJT = "1";
        /**资讯Type**/
        public static final String TYPE_CCB = "2"; 
        /**作文Type**/
        public static final String TYPE_YXZW="3";
        /**悦读Type**/
        public static final String TYPE_YD="19";
        /**名师Type**/
        public static final String TYPE_MS="61";
        /**名校Type**/
        public static final String TYPE_MX="62";
        /**亲子乐游记Type**/
        public static final String TYPE_LYJ="63";
        /**信息通知**/
        public static final String TYPE_XXTZ="7";
        
    }
    /*
     *系统文章中两大组 是公共文章还是资讯
     */
    public static final class NewsBaseType {
        /**文章Type**/
        public static final String TYPE_NEWS = "1";
        /**公共Type**/
        public static final String TYPE_PUBLIC = "66";
    }
    /*
    *是否已读
    */
   public static final class ReadType {
       /**已读**/
       public static final String TYPE_READ = "1";
       /**未读**/
       public static final String TYPE_UNREAD = "2";
   }
   /**
    * 评论类型
    */
  public static final class CommentType{
      /**赞**/
      public static final String TYPE_PRAISE = "1";
      /**评论**/
      public static final String TYPE_COMMENT = "2";
  }
  /**
   * 删除标志
   */
  public static final class DeleteFlag{
      /**正常**/
      public static final String FLAG_NOR = "1";
      /**已删除**/
      public static final String FLAG_DEL = "0";
  }
}
