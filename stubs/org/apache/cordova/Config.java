// Stand-in for Cordova 2.x's Config: keeps the URL whitelist the app declares (it is not enforced).
package org.apache.cordova;

import java.util.LinkedHashMap;
import java.util.Map;

public class Config {

    /** Origin -> whether its subdomains are let through too. */
    private static final Map<String, Boolean> whiteList = new LinkedHashMap<String, Boolean>();

    /** Starts a fresh whitelist. */
    public static synchronized void init() {
        whiteList.clear();
    }

    public static synchronized void addWhiteListEntry(String origin, boolean subdomains) {
        whiteList.put(origin, subdomains);
    }
}
