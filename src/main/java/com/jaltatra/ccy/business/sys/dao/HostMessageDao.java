package com.jaltatra.ccy.business.sys.dao;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.pubnum.dao.PublicDao;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.business.sys.domain.HostMessageInfo;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class HostMessageDao {

    /**
     * Integer codes written into HostMessageInfo.type; each is distinct, and they run from 0 to 8.
     */
    public static final class MESSAGETYPES {

        public static final int NEWS = 0;

        public static final int PAYMENT = 1;

        public static final int NOTICE = 2;
        
        public static final int CHAT = 3;

        public static final int NOTICESYS = 4;
        
        public static final int CHAT_GROUP = 5;
        
        public static final int NEWS_PUBLIC = 6;
        
        public static final int NOTICE_SEND = 7;
        public static final int NOTICE_REVICE = 8;

    }

    /**
     * Builds three fixed rows (notice, news and system) that hold freshly constructed beans; no
     * DAO or chat data is read.
     */
    public List<HostMessageInfo> getEmptyMessages() {
        
        List<HostMessageInfo> messageInfos = new ArrayList<HostMessageInfo>();

        HostMessageInfo noticebean = new HostMessageInfo();
        noticebean.setInformationBean(new InformationBean());
        noticebean.setOrder(1);
        noticebean.setPath("drawable://" + R.drawable.ccy_message_notice);
        noticebean.setType(HostMessageDao.MESSAGETYPES.NOTICE);

        HostMessageInfo newsbean = new HostMessageInfo();
        newsbean.setNewsinfo(new NewsBean());
        newsbean.setOrder(2);
        newsbean.setPath("drawable://" + R.drawable.ccy_message_news);
        newsbean.setType(HostMessageDao.MESSAGETYPES.NEWS);

        HostMessageInfo sysbean = new HostMessageInfo();
        sysbean.setSysinfo(new NewsBean());
        sysbean.setOrder(3);
        sysbean.setPath("drawable://" + R.drawable.ccy_message_sys);
        sysbean.setType(HostMessageDao.MESSAGETYPES.NOTICESYS);
        

        messageInfos.add(noticebean);
        messageInfos.add(newsbean);
        messageInfos.add(sysbean);

        return messageInfos;
    }

    public List<HostMessageInfo> getMessages() {
    	NewsDao dao = new NewsDao();
    	PublicDao publicdao = new PublicDao();
        InformationDao infordao = new InformationDao();
        List<HostMessageInfo> messageInfos = new ArrayList<HostMessageInfo>();
        
        // Role "2" gets a NOTICE_SEND row, with the stored employee id as the first argument of
        // queryFirstAndCount and an empty second argument. Any other role, including a missing
        // one, swaps the two arguments and gets a row of type NOTICE.
        if("2".equals(SPUtil.getString(Constants.SP_LOGIN_ROLE))){
            HostMessageInfo noticeSendbean = new HostMessageInfo();
            
            InformationBean informationSendBean = infordao.queryFirstAndCount(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID), "");
            noticeSendbean.setInformationSendBean(informationSendBean);
            noticeSendbean.setOrder(1);
            noticeSendbean.setPath("drawable://" + R.drawable.ccy_message_send);
            noticeSendbean.setType(HostMessageDao.MESSAGETYPES.NOTICE_SEND);
            
            messageInfos.add(noticeSendbean);
        }else{
        	HostMessageInfo noticebean = new HostMessageInfo();
            InformationBean informationBean = infordao.queryFirstAndCount("", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
            noticebean.setInformationBean(informationBean);
            noticebean.setOrder(1);
            noticebean.setPath("drawable://" + R.drawable.ccy_message_receive);
            noticebean.setType(HostMessageDao.MESSAGETYPES.NOTICE);
            
            messageInfos.add(noticebean);
        }

        HostMessageInfo newsbean = new HostMessageInfo();
        // The news and system rows use the same NewsDao query, with "" for the news row and "7"
        // for the system row.
        NewsBean info = dao.queryFirstAndCount("");
        newsbean.setNewsinfo(info);
        newsbean.setOrder(2);
        newsbean.setPath("drawable://" + R.drawable.ccy_message_news);
        newsbean.setType(HostMessageDao.MESSAGETYPES.NEWS);

        HostMessageInfo sysbean = new HostMessageInfo();
        NewsBean sysinfo = dao.queryFirstAndCount("7");
        sysbean.setSysinfo(sysinfo);
        sysbean.setOrder(3);
        sysbean.setPath("drawable://" + R.drawable.ccy_message_sys);
        sysbean.setType(HostMessageDao.MESSAGETYPES.NOTICESYS);

        HostMessageInfo publicbean = new HostMessageInfo();
        PublicBean  publicinfo = publicdao.queryFirstFocus();
        publicbean.setPublicinfo(publicinfo);
        publicbean.setOrder(4);
        publicbean.setPath("drawable://" + R.drawable.ccy_message_public);
        publicbean.setType(HostMessageDao.MESSAGETYPES.NEWS_PUBLIC);


        // Rows are appended as notice, public, news, system, which differs from their order values
        // 1, 4, 2, 3; the order field is only set here and is not used for sorting.
        messageInfos.add(publicbean);
        messageInfos.add(newsbean);
        messageInfos.add(sysbean);

        // Chat rows follow the fixed rows in the sorted conversation order and all share order 5.
        List<EMConversation> conversations = loadConversationsWithRecentChat();
        for (EMConversation emc : conversations) {
            HostMessageInfo bean = new HostMessageInfo();
            bean.setOrder(5);
            // Group conversations go into the group field with type CHAT_GROUP; the others go into
            // the single-chat field with type CHAT, each with its own icon.
            if(emc.isGroup()){
                bean.setType(HostMessageDao.MESSAGETYPES.CHAT_GROUP);
                bean.setEmConversationGroup(emc);
                bean.setPath("drawable://" + R.drawable.ccy_message_group);
            }else{
                bean.setType(HostMessageDao.MESSAGETYPES.CHAT);
                bean.setEmConversation(emc);
                bean.setPath("drawable://" + R.drawable.ccy_message_chat);
            }
            
            messageInfos.add(bean);
        }

        return messageInfos;
    }
    
    
    private List<EMConversation> loadConversationsWithRecentChat() {
        // getAllConversations returns a Hashtable, whose iteration order is unspecified, so the
        // list is sorted before use.
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : conversations.values()) {
            // Conversations with no messages are left out and yield no row.
            if (conversation.getAllMessages().size() != 0)
                list.add(conversation);
        }
        sortConversationByLastChatTime(list);
        return list;
    }
    
    
    /**
     * Sorts the list in place by each conversation's last message time, newest first.
     */
    private void sortConversationByLastChatTime(List<EMConversation> conversationList) {
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(final EMConversation con1, final EMConversation con2) {

               

                 EMMessage con2LastMessage = con2.getLastMessage();
                
                 EMMessage con1LastMessage = con1.getLastMessage();
                
                // Comparing con2 against con1 gives descending order. With times 100 for con1 and
                // 200 for con2 the result is 1, so con2 sorts ahead. Equal times return 0, and
                // because Collections.sort is stable, those entries keep their prior relative
                // order.
                if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
                    return 0;
                } else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
                    return 1;
                } else {
                    return -1;
                }
            }
            
        });
    }
    
}
