/*
 * Mutable region and channel pair, defaulting to china and other; MarketLauncher keeps one and
 * overwrites its fields in detectStore.
 */
package com.lordavia.core.channel;

public class ChannelInfo {
    private String region;
    private String channel;

    public ChannelInfo() {
        region=RegionIds.china;
        channel=ChannelIds.other;
    }

    public String getChannel() {
        return channel;
    }

    public String getRegion() {
        return region;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
