/*
 * Holds shop string constants in two nested groups. ShopActive keeps values that share the ccyapp:
 * prefix, one for each place to return to or act on. ShopUrl keeps absolute HTTP page addresses.
 * Nothing is computed, and callers read the fields directly.
 */
package com.jaltatra.ccy.business.shop.domain;

public class ShopDict {

  
    
    /**
     * 返回应用的跳转地址
     */
    public static final class ShopActive {
        /**
         * This is the plain return target with no page suffix, and every other ACTIVE_BACK value
         * begins with this same string followed by a page name, so a prefix match on it matches
         * them all.
         */
        public static final String ACTIVE_BACK = "ccyapp:backAppFrom";
        /**商品详情首页地址*/
        public static final String ACTIVE_BACK_DETAIL = "ccyapp:backAppFromGoodsDetail";
        /**购物车地址*/
        public static final String ACTIVE_BACK_CAR = "ccyapp:backAppFromCar";
        /**订单地址*/
        public static final String ACTIVE_BACK_ORDER = "ccyapp:backAppFromOrder";
        /**URL*/
        public static final String ACTIVE_BACK_WEB = "ccyapp:backAppFromWeb";
        /**商品收藏地址*/
        public static final String ACTIVE_BACK_FAVORITE = "ccyapp:backAppFromFavorite";
        
        public static final String ACTIVE_HOME = "ccyapp:backShopHome";
        
        public static final String ACTIVE_PAY = "ccyapp:alipayForStore";
        
        
    }
    
    /**
     * The four shop pages share one host, port and context path, so moving the server means
     * editing each of them; the last entry points to a different outside host.
     */
    public static final class ShopUrl{
      //详情
        public static final String URL_INFO="http://www.app-server.example:8082/ccyShop//business/goods/wx/goods_detail.jsp";
        //收藏
        public static final String URL_COLLECT="http://www.app-server.example:8082/ccyShop//business/goods/wx/goods_connect.jsp";
        //购物车
        public static final String URL_CART="http://www.app-server.example:8082/ccyShop//business/order/wx/order_cart.jsp";
        //订单
        public static final String URL_ORDER="http://www.app-server.example:8082/ccyShop//business/order/wx/order_list.jsp";
        
        /*快递接口*/
        public static final String URL_KUAIDI="http://m.kuaidi100.com/result.jsp";
        
        
    }

}
