package com.jaltatra.ccy.business.sys.domain;

import android.content.Context;
import android.content.Intent;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.view.activity.ActiveListActivity;
import com.jaltatra.ccy.business.information.view.activity.InformationListActivity;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.pubnum.view.activity.PublicMyListActivity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalWebActivity;
import com.jaltatra.ccy.business.trophy.view.activity.TrophyActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The maps are anonymous HashMap subclasses built with double-brace initialisation. They are
 * Serializable but declare no serialVersionUID, which is the warning suppressed here.
 */
@SuppressWarnings("serial")
public class HostConstant {
	/**
	 * Set by the first getInstance call; later calls ignore their context argument.
	 */
	private static HostConstant instance = null;
	private Context context;
    private HostConstant(Context context) {
        // Keeping the application context means the shared instance does not hold on to the
        // Activity that was passed in.
        this.context = context.getApplicationContext();
    }
    public static HostConstant getInstance(Context context) {
        if (instance == null) {
            instance = new HostConstant(context);
        }
        return instance;
    }
    
    private Map<String, Intent> discoveryIntent;
    /**
     * Every call returns the same Intent objects, so extras a caller adds to one stay on it for
     * later callers.
     */
    public Map<String, Intent> getDiscoveryIntent() {
    	if (discoveryIntent == null) {
			discoveryIntent = new HashMap<String, Intent>() {
				{
					put("F_001", new Intent(context,PublicMyListActivity.class));
					// F_002 puts "type" as an int, while F_009 puts it as the String "0". The
					// target must read each with the matching getter.
					put("F_002", new Intent(context,UniversalWebActivity.class).putExtra("type", 0));
					
					put("F_003", new Intent(context, NewsListActivity.class).putExtra("cls", "2"));
					put("F_004", new Intent(context, NewsListActivity.class).putExtra("cls", "3"));
					put("F_005", new Intent(context, NewsListActivity.class).putExtra("cls", "1"));
					put("F_006", new Intent(context, NewsListActivity.class).putExtra("cls", "19"));
					put("F_007", new Intent(context, ActiveListActivity.class));
					put("F_008", new Intent(context, TrophyActivity.class));
					
					put("F_009", new Intent(context, InformationListActivity.class).putExtra("type", "0"));
				}
				
			};
    	}
    	return discoveryIntent;
    }
	
    private Map<String, Intent> midIntent;
    public Map<String, Intent> getMapMid2Intent(){
    	if (midIntent == null) {
			midIntent = new HashMap<String, Intent>() {
				{
					put("1", new Intent(context, TrophyActivity.class));
					// Keys and "cls" values do not line up: key "3" carries cls "1", and key "4"
					// carries "3".
					put("2", new Intent(context, NewsListActivity.class).putExtra("cls", "2"));
					put("3", new Intent(context, NewsListActivity.class).putExtra("cls", "1"));
					put("4", new Intent(context, NewsListActivity.class).putExtra("cls", "3"));
					put("5", new Intent(context, InformationListActivity.class).putExtra("type", "2"));
					put("6", new Intent(context, InformationListActivity.class).putExtra("type", "1"));
					put("7", new Intent(context, InformationListActivity.class).putExtra("type", "3"));
				}
				
			};
		}
    	return midIntent;
    }
    
    private Map<String, HostMainConfig> topMap;
    public Map<String, HostMainConfig> getTop2Activity(){
        if (topMap == null) {
            topMap = new HashMap<String, HostMainConfig>() {
                {
                    
                    // The strings are resolved once, when the map is built, and the cached entries
                    // keep them afterwards.
                    put("1", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_vp_1), "drawable://" + R.drawable.ccy_message01, "1", ""));
                    put("2", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_vp_2), "drawable://" + R.drawable.ccy_message01, "2", ""));
                }
                
            };
        }
        return topMap;
    }

    public List<NewsBean> get2Top(){
		List<NewsBean> topMap  =  new ArrayList<NewsBean>();
		NewsBean info =  new NewsBean("97","title","drawable://" + R.drawable.ccy_message01,"","");
		topMap.add(info);
		return topMap;
	}

	public List<HomeConfigBean> getCDTop(){
		List<HomeConfigBean> topMap  =  new ArrayList<HomeConfigBean>();
		// Only the path is set, so seqNum is null, and HomeConfigBean.compare orders this entry
		// after any entry that has a number.
		HomeConfigBean info =  new HomeConfigBean("drawable://" + R.drawable.ccy_message01);
		topMap.add(info);
		return topMap;
	}
    
    private Map<String, HostMainConfig> midMap;
    public Map<String, HostMainConfig> getMid2Activity(){
        if (midMap == null) {
            midMap = new HashMap<String, HostMainConfig>() {

                {
                    put("1", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_group_cjcx), "drawable://" + R.drawable.ccy_host_home_m1, "1", ""));
                    put("2", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_group_cczx), "drawable://" + R.drawable.ccy_host_home_m2, "2", ""));
                    // Keys "3" and "4" pair crosswise: key "3" uses m4 with "4", and key "4" uses
                    // m3 with "3".
                    put("3", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_group_yxzw), "drawable://" + R.drawable.ccy_host_home_m4, "4", ""));
                    put("4", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_group_msdp), "drawable://" + R.drawable.ccy_host_home_m3, "3", ""));
                    put("5", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_group_xxtz), "drawable://" + R.drawable.ccy_host_home_m5, "5", ""));
                    put("6", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_group_jtzy), "drawable://" + R.drawable.ccy_host_home_m6, "6", ""));
                    put("7", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_group_zxbx), "drawable://" + R.drawable.ccy_host_home_m7, "7", ""));

                    put("8", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_group_more), "drawable://" + R.drawable.ccy_host_home_m8,"8", ""));
                }
                
            };
        }
        return midMap;
    }

    public List<NewsBean> getBot(){
		// This local list shadows the botMap field below. The method always returns a new empty
		// list and never touches the map.
		List<NewsBean> botMap  =  new ArrayList<NewsBean>();
		return botMap;
	}
    
    private Map<String, HostMainConfig> botMap;
    public Map<String, HostMainConfig> getBotActivity(){
        if (botMap == null) {
            botMap = new HashMap<String, HostMainConfig>() {
                {
                    // These entries use the five-argument HostMainConfig constructor, unlike the
                    // four-argument entries in the other maps.
                    put("1", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_listitem_1), "drawable://" + R.drawable.ccy_host_main_listitem, "1",
                            "remark", "2014-04-04 04:44:43"));
                    
                    put("2", new HostMainConfig(context.getResources().getString(
                            R.string.ccy_host_main_listitem_2), "drawable://" + R.drawable.ccy_host_main_listitem, "2",
                            "这是简介这是简介这是简介这是简介", "2014-04-04 04:44:43"));
                }
                
            };
        }
        return botMap;
    }
}
