/*
 * Produces HostMainConfig values without touching any store: queryFirst returns a new default
 * instance, and getConfig returns a new list that the branches on "1", "2" and "3" leave empty.
 */
package com.jaltatra.ccy.business.sys.dao;

import com.jaltatra.ccy.business.sys.domain.HostMainConfig;

import java.util.ArrayList;
import java.util.List;

public class HostHomeDao {

    public static HostMainConfig queryFirst(String where, String[] whereArgs) {

        HostMainConfig mainConfig = new HostMainConfig();

        return mainConfig;
    }

    public static List<HostMainConfig> getConfig(String type) {

        List<HostMainConfig> configs = new ArrayList<HostMainConfig>();

        if ("1".equals(type)) {
        	
        } else if ("2".equals(type)) {
        	
        } else if ("3".equals(type)) {
            

           
        }

        return configs;
    }

}
