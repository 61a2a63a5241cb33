package com.jaltatra.ccy.business.sys.domain;

import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.core.util.DateUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.easemob.chat.EMConversation;
import com.easemob.util.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 主页消息数据封装类
 */
public class HostMessageInfo implements Comparator<HostMessageInfo> {
	UserDao userDao =new UserDao ();
	ClassDao classDao=new ClassDao();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public NewsBean getNewsinfo() {
		return newsinfo;
	}

	public void setNewsinfo(NewsBean newsinfo) {
		this.newsinfo = newsinfo;
	}

	int order;
	int type;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	EMConversation emConversation;
	EMConversation emConversationGroup;
	NewsBean sysinfo;

	NewsBean newsinfo;
	
	InformationBean informationSendBean;
	InformationBean informationRevicesBean;

	InformationBean informationBean;

	PublicBean publicinfo;

	String path;

	public String getPath() {
		String newpath=path;
        switch (getType()) {
		case 3:
		        if(getEmConversation()!=null&&!StringUtil.isEmpty(getEmConversation().getUserName()))
		        {
		        	UserBean userBean= userDao.getUserInformation(getEmConversation().getUserName());
		        	if (userBean!=null&&!StringUtil.isEmpty(userBean.getMidHead()))
		        	{
		        		String login_address = "http://www.app-host.example:8082/ccy/";
		        		newpath=login_address+userBean.getMidHead();
		        	}
		        	
		        }
			break;

		default:
			break;
		}
		return newpath;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public EMConversation getEmConversation() {
		return emConversation;
	}

	public void setEmConversation(EMConversation emConversation) {
		this.emConversation = emConversation;
	}

	public EMConversation getEmConversationGroup() {
		return emConversationGroup;
	}

	public void setEmConversationGroup(EMConversation emConversationGroup) {
		this.emConversationGroup = emConversationGroup;
	}

	public NewsBean getSysinfo() {
		return sysinfo;
	}

	public void setSysinfo(NewsBean sysinfo) {
		this.sysinfo = sysinfo;
	}

	public InformationBean getInformationBean() {
		return informationBean;
	}

	public void setInformationBean(InformationBean informationBean) {
		this.informationBean = informationBean;
	}

	public PublicBean getPublicinfo() {
		return publicinfo;
	}

	public void setPublicinfo(PublicBean publicinfo) {
		this.publicinfo = publicinfo;
	}

	/**
	 * 获取消息数量
	 */
	public String getmCount() {
		String count = "0";
		switch (getType()) {
		case 0:
			int newscount = StringUtil.parseInt(getNewsinfo().getCount());
			count =newscount> 0?"999":"0";
			break;
		case 1:
			count = "0";
			break;
		case 2:
			if (getInformationBean() == null) {
				count = "";
			} else {
				int number = StringUtil.parseInt(getInformationBean().getCount());
				count = number > 0 ? "999" : "0";
			}

			break;
		case 3:
			if (getEmConversation() == null) {
				count = "";
			} else {
				int number = getEmConversation().getUnreadMsgCount();
				count = number > 0 ? "999" : "0";
			}

			break;
		case 4:
			if (getSysinfo() == null) {
				count = "";
			} else {
				int number = StringUtil.parseInt(getSysinfo().getCount());
				count = number > 0 ? "999" : "0";
			}

			break;
		case 5:
			if (getEmConversationGroup() == null) {
				count = "";
			} else {
				int number = getEmConversationGroup().getUnreadMsgCount();
				count = number > 0 ? "999" : "0";
			}
			break;
		case 6:
			if (getPublicinfo() == null) {
				count = "";
			} else {
				String number = getPublicinfo().getIsread();
				count = "1".equals(number) ? "0" : "999";
			}
			break;
			
			case 7://我发送的通知
				if (getInformationSendBean()==null) {count="";}
				else 
				{
					count="0";
				}
			break;
			case 8://我收到的数量
				if (getInformationRevicesBean()==null) {count="";}
				else 
				{
					int number=StringUtil.parseInt(getInformationRevicesBean().getCount());
					count = number > 0 ?"999" :"0";
				}
			break;

		default:
			break;
		}
		return count;
	}

	public String getTitle() {
		String title = "";
		switch (getType()) {
		case 0:
			title = "资讯";
			break;
		case 1:
			title = "缴费通知";
			break;
		case 2:
			title = "通知";
			break;
		case 3:
			if(getEmConversation()!=null&&!StringUtil.isEmpty(getEmConversation().getUserName()))
			{
				UserBean userBean = userDao.getUserInformation(getEmConversation().getUserName());
				title= userBean==null?"":userBean.getName();
			}
			break;
		case 4:
			title = "系统小秘书";
			break;
		case 5:
			if(getEmConversationGroup()!=null&&!StringUtil.isEmpty(getEmConversationGroup().getUserName()))
			{
				ClassBean  classBean = classDao.queryFirstByEMID(getEmConversationGroup().getUserName());
				title= classBean==null?"":classBean.getClass_name();
			}
			break;
		case 6:
			title="公众号";
			break;
			case 7://我发送的通知
				title="已发送消息";
			break;
			case 8:
				title = "接收的通知";
			 break;

		default:
			break;
		}
		return title;
	}

	public String getDate() {
		String date = "";
		switch (getType()) {
		case 0:
			
			date = DateUtil.getStringByFormat(getNewsinfo().getUpdateTime(), DateUtil.dateFormatMDHM_china);
			break;
		case 1:
			date = "昨天16:44";
			break;
		case 2:
			if (getInformationBean() == null) {
				date = "";
			} else {
				date = DateUtil.getStringByFormat(getInformationBean().getInfo_createtime(), DateUtil.dateFormatMDHM_china);
			}

			break;
		case 3:
			if (getEmConversation() != null && getEmConversation().getLastMessage() != null) {
				date = DateUtils.getTimestampString(new Date(getEmConversation().getLastMessage().getMsgTime()));
			} else {
				date = "";
			}
			break;
		case 4:
			if (getSysinfo() == null) {
				date = "";
			} else {
				date = DateUtil.getStringByFormat(getSysinfo().getInfoCreatetime(), DateUtil.dateFormatMDHM_china);
			}
			break;
		case 5:
			if (getEmConversationGroup() != null && getEmConversationGroup().getLastMessage() != null) {
				date = DateUtils.getTimestampString(new Date(getEmConversationGroup().getLastMessage().getMsgTime()));
			} else {
				date = "";
			}
			break;
		case 6:
			if (getPublicinfo() == null) {
				date = "";
			} else {
				date = DateUtil.getStringByFormat(getPublicinfo().getUpdate_time(), DateUtil.dateFormatMDHM_china);
			}
			break;
				case 7:
					if (getInformationSendBean()==null) {date="";}
					else {date= DateUtil.getStringByFormat(getInformationSendBean().getInfo_createtime(), DateUtil.dateFormatMDHM_china);			
						}
				break;
				
				case 8:
					if (getInformationRevicesBean()==null) {date="";}
					else {date= DateUtil.getStringByFormat(getInformationRevicesBean().getInfo_createtime(), DateUtil.dateFormatMDHM_china);}
				break;

		default:
			break;
		}
		return date;
	}

	public Object getDesc() {
		Object desc = null;
		switch (getType()) {
		case 0:
			desc = getNewsinfo().getInfoTitle();
			break;
		case 1:
			desc = "今天要交班费啦...";
			break;
		case 2:
			if (getInformationBean() == null) {
				desc = "";
			} else {
				desc = getInformationBean().getInfo_content();
			}

			break;
		case 3:
			if (getEmConversation() != null) {
				desc = getEmConversation().getLastMessage();
			}
			break;
		case 4:
			if (getSysinfo() == null) {
				desc = "";
			} else {
				desc = getSysinfo().getInfoTitle();
			}
			break;
		case 5:
			if (getEmConversationGroup() != null) {
				desc = getEmConversationGroup().getLastMessage();
			}
			break;
		case 6:
			if (getPublicinfo() == null) {
				desc = "";
			} else {
				desc = getPublicinfo().getText5();
			}
			break;
			
				case 7:
					if (getInformationSendBean()==null) {desc="";}
					else {desc= getInformationSendBean().getInfo_content();}
					
				break;
				case 8:
					if (getInformationRevicesBean()==null) {desc="";}
					else {desc= getInformationRevicesBean().getInfo_content();}
			  break;

		default:
			desc = "";
			break;
		}
		return desc;
	}

	public InformationBean getInformationSendBean() {
		return informationSendBean;
	}

	public void setInformationSendBean(InformationBean informationSendBean) {
		this.informationSendBean = informationSendBean;
	}

	public InformationBean getInformationRevicesBean() {
		return informationRevicesBean;
	}

	public void setInformationRevicesBean(InformationBean informationRevicesBean) {
		this.informationRevicesBean = informationRevicesBean;
	}

	@Override
	public int compare(HostMessageInfo logistics1, HostMessageInfo logistics2) {

		// order 为 1 时不比较
		if (order == 1) {
			return 1;
		}
		return (int) (getd(logistics1) - getd(logistics2));
	}

	public long getd(HostMessageInfo orderTracesSubBean) {
		if (StringUtil.isEmpty(getDate())) {
			return -1;
		}
		long d = 0;
		switch (orderTracesSubBean.getType()) {
		case 0:
		case 2:
		case 4:
		case 6:
				case 7:
				case 8:
			try {
				Calendar c = new GregorianCalendar();
				SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(DateUtil.dateFormatMDHM_china);

				c.setTime(mSimpleDateFormat.parse(getDate()));
				d = c.getTimeInMillis();
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			break;
		case 3:
		case 5:
			if (getEmConversation() != null && getEmConversation().getLastMessage() != null) {
				d = getEmConversation().getLastMessage().getMsgTime();
			} else {
				return -1;
			}
			break;

		default:
			break;
		}

		return d;
	}
}
