// Stand-in for the Easemob 2.x SDK's EMEventListener: receives chat events (none are sent here).
package com.easemob;

public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
