// Stand-in for the Tencent IM SDK's TIMGroupSettings: what group details to fetch. The custom tags decide which
// custom group fields TIMGroupManager.getGroupDetailInfo returns; the flags are kept as given.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupSettings {

    private Options groupInfoOptions;

    public void setGroupInfoOptions(Options options) {
        this.groupInfoOptions = options;
    }

    public Options getGroupInfoOptions() {
        return groupInfoOptions;
    }

    public class Options {

        private long flags;
        private final List<String> customTags = new ArrayList<>();

        public void setFlags(long flags) {
            this.flags = flags;
        }

        public long getFlags() {
            return flags;
        }

        public void addCustomTag(String tag) {
            if (tag != null && !customTags.contains(tag)) {
                customTags.add(tag);
            }
        }

        public List<String> getCustomTags() {
            return new ArrayList<>(customTags);
        }
    }
}
