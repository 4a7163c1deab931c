/*
 * Holds the rules for one position: a name, the candidate sources with their rates, a retry count
 * and a show flag. A runtime-only position tag is carried next to them.
 */
package com.lordavia.ad.strategy;

import java.util.List;

/**
 * 广告策略
 */

public class AdStrategy {

    /**
     * 广告策略名称
     */
    private String name;

    // 广告来源列表(带展示几率)
    private List<AdDisplay> display;

    /**
     * 广告展示失败重试次数
     */
    private int retryTimes;

    /**
     * 是否显示广告
     */
    private boolean show = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AdDisplay> getDisplay() {
        return display;
    }

    public void setDisplay(List<AdDisplay> display) {
        this.display = display;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * 是否可重试
     */
    public boolean canRetry(){
        // True when retryTimes is positive, or when it is zero and more than one source is left to
        // fall back on. For example, retryTimes 0 with two displays gives true, with one display
        // gives false, and any negative count gives false.
        return (retryTimes>0 || (retryTimes==0&&display!=null&&display.size()>1)) ;
    }


    /**
     * Marked transient, so Gson skips it both ways. It only carries a position set at runtime.
     */
    private transient String adPosition;

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdPosition() {
        return adPosition;
    }
}
