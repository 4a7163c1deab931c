/*
 * Models the whole ad configuration for one package: a list of position-to-strategy placements, an
 * update cycle, source credentials and the names of ads open to analysis. Callers look up a
 * strategy by position, and can add or replace its sources from a compact text form. That text is
 * turned into JSON and parsed by Gson into AdDisplay objects. A built-in sample configuration
 * covers a fixed set of positions with one source each.
 */
package com.lordavia.ad.strategy;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置描述（多个广告位置）
 */

public class AdsConfig {

    /**
     * 应用包名
     */
    private String packageName;

    /**
     * 广告位置列表
     */
    private List<AdPlacement> ads;

    /**
     * 广告更新周期
     */
    private AdUpdateCycle updateCycle;

    /**
     * Per-source credentials, returned as the same list that was set.
     */
    private List<AdAppId> adAppIds;

    /**
     * Names checked by canAnalysisAd; while this is null, that check is false for every name.
     */
    private List<String> analysisAds;

    /**
     * 是否是实验样本
     */
    private boolean sample;



    public AdsConfig(){
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public List<AdPlacement> getAds() {
        return ads;
    }

    public void setAds(List<AdPlacement> ads) {
        this.ads = ads;
    }

    public boolean isSample() {
        return sample;
    }


    /**
     * Lazily creates a default of one day when no cycle was set and stores it, so later calls
     * return that same object.
     */
    public AdUpdateCycle getUpdateCycle() {
        if(updateCycle==null){
            updateCycle = new AdUpdateCycle();
            updateCycle.setUnit("day");
            updateCycle.setValue(1);
        }
        return updateCycle;
    }

    public void setUpdateCycle(AdUpdateCycle updateCycle) {
        this.updateCycle = updateCycle;
    }


    public List<AdAppId> getAdAppIds() {
        return adAppIds;
    }

    public void setAdAppIds(List<AdAppId> adAppIds) {
        this.adAppIds = adAppIds;
    }

    /**
     * 指定位置的广告策略
     */
    public AdStrategy findAdStrategy(String adPosition){
        // Linear scan in list order; the first placement with an equal position wins. A null or
        // empty list, or a null adPosition, yields null.
        if(ads != null && ads.size()>0){
            for(AdPlacement pos:ads){
                if(pos.getPosition().equals(adPosition)){
                    return pos.getStrategy();
                }
            }
        }
        return null;
    }

    /**
     * 增加广告展示来源
     * @param pos 广告位置名称
     * @param display 广告来源描述
     */
    public void addStrategyDisplay(String pos,String display){
        // Reuses the placement's strategy when there is one. Otherwise a new strategy and
        // placement are appended to ads, which must already be a list.
        AdStrategy adStrategy = findAdStrategy(pos);

        if(adStrategy==null){
            adStrategy = new AdStrategy();
            AdPlacement adPlacement = new AdPlacement();
            adPlacement.setPosition(pos);
            adPlacement.setStrategy(adStrategy);
            ads.add(adPlacement);
        }

        // Replaces any existing sources outright, even with an empty parse result.
        adStrategy.setDisplay(string2AdDisplays(display));

    }

    /**
     * 更新广告展示来源
     * @param pos 广告位置名称
     * @param display 广告来源描述
     */
    public void updateStrategyDisplay(String pos,String display){
        // Unlike addStrategyDisplay, an unknown position is left alone here and nothing is
        // created.
        AdStrategy adStrategy = findAdStrategy(pos);

        if(adStrategy==null){
            return;
        }

        List<AdDisplay> list = string2AdDisplays(display);
        //直接用新的来源更新，不合并
        if(list.size()>0){
            adStrategy.setDisplay(list);
        }
    }

    /**
     * Converts text such as "adName:x,rate:0.5;adName:y" into two displays by building
     * {"adName":"x","rate":0.5} and {"adName":"y"} and parsing each with Gson.
     */
    private List<AdDisplay> string2AdDisplays(String display){
        List<AdDisplay> list = new ArrayList<>();
        // 来源之间用";"分隔，属性之间用","分隔，属性为 key:value
        String[] dispArr = display.split(";");
        for(String disp:dispArr){
            String[] attr = disp.split(",");

            //拼接一个json数据
            StringBuilder json = new StringBuilder();
            json.append("{");
            int i = 0;

            for(String s:attr){
                // Splits on the first colon only, so a value may itself contain colons.
                int index = s.indexOf(":");
                String key = s.substring(0,index);
                String value = s.substring(index+1);
                json.append("\""+key+"\":");
                //数字和布尔值处理
                if(key.equals("rate") || key.equals("useTopMost")){
                    json.append(value);
                }else{
                    //文本处理
                    json.append("\""+value+"\"");
                }

                // Adds a comma after each pair except the last, keeping the JSON object valid.
                if(i<attr.length-1)
                json.append(",");

                i++;
            }

            json.append("}");

            // A source whose JSON fails to parse is logged and skipped, and the remaining sources
            // are still parsed.
            try {
                AdDisplay adDisplay = new Gson().fromJson(json.toString(), AdDisplay.class);
                if(adDisplay!=null){
                    list.add(adDisplay);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds a sample config: a 24-hour update cycle and one normal strategy with a single source
     * for each of the nine positions below. The sample flag is then set.
     */
    public static AdsConfig getSampleAdConfiguration(String packageName){
        AdsConfig config = new AdsConfig();
        config.setPackageName(packageName);

        AdUpdateCycle updateCycle = new AdUpdateCycle();
        updateCycle.setUnit("hour");
        updateCycle.setValue(24);
        config.setUpdateCycle(updateCycle);

        //广告池
        List<AdPlacement> placements = new ArrayList<>();
        String[] adPositions = new String[]{
                "splash", //开屏广告
                "main_banner", // 首页
                "exit_menu", // 退出菜单
                "setting_page", // 设置页
                "item_list", // item列表
                "interstitial",
                "float_button",
                "preview_banner",
                "editor_banner"

        };
        for(String p : adPositions){
            AdPlacement position = new AdPlacement();
            position.setPosition(p);

            AdStrategy strategy = new AdStrategy();
            strategy.setName(AdStrategyType.NORMAL_TYPE);
            strategy.setDisplay(getAdDisplay(p));

            position.setStrategy(strategy);

            if("main_banner".equals(p)){
            }

            placements.add(position);
        }

        config.setAds(placements);
        // Written directly because sample has no setter.
        config.sample = true;
        return config;
    }

    /**
     * Derives the ad type from the position name in a fixed order. "preview_banner" hits the
     * banner branch, "item_list" and "exit_menu" both become native_small, and a name matching no
     * branch leaves the type unset.
     */
    private static List<AdDisplay> getAdDisplay(String p){
        List<AdDisplay> list = new ArrayList<>();
        AdDisplay display = new AdDisplay();
        if(p.contains("splash")){
            display.setAdType("splash");
        }else if(p.contains("banner")){
            display.setAdType("banner");
        }else if(p.contains("list")){
            display.setAdType("native_small");
        }else if(p.contains("setting")){
            display.setAdType("native_big");
        }else if(p.contains("exit")){
            display.setAdType("native_small");
        }else if(p.contains("interstitial")){
            display.setAdType("interstitial");
        }else if(p.contains("float")){
            display.setAdType("float_button");
        }

        // Only float_button gets its own fixed ad name; every other position gets the wildcard
        // "*".
        if(p.equalsIgnoreCase("float_button")){
            display.setAdName("tuia");
        }else{
            display.setAdName("*");
        }

        list.add(display);
        return list;
    }

    /**
     * Exact, case-sensitive membership test on analysisAds.
     */
    public boolean canAnalysisAd(String adName) {
        return analysisAds!=null&&analysisAds.contains(adName);
    }
}
