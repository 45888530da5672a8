// Stand-in for Umeng Push's tag manager (PushAgent.getTagManager()): keeps the device's tags in memory.
package com.umeng.message;

import java.util.ArrayList;
import java.util.List;

public class TagManager {

    private final List<String> tags = new ArrayList<String>();

    TagManager() {
    }

    public synchronized void add(String... newTags) {
        for (String tag : newTags) {
            if (!tags.contains(tag)) {
                tags.add(tag);
            }
        }
    }

    public synchronized List<String> list() {
        return new ArrayList<String>(tags);
    }
}
