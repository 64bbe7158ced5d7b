/*
 * Holds the server settings in plain fields with getters only. Nothing in this class assigns them,
 * so a key missing from the answer leaves a String null and an int 0, and saving that brings back
 * Util's defaults.
 */
package com.mn.dehati.model;

/**
 * The server settings answered by getSettings. Gson fills the fields from the server's keys of the
 * same names; Util.saveSetting keeps them on the device.
 */
public class Setting {

    private String exit_image_link;
    private String exit_image_click_link;
    private String youtube_api_key;
    private String local_ad_click_link;
    private String local_ad_img_type;
    private String local_ad_img_link;
    /**
     * UtilTest traces it: with 2, the local ad dialog shows at open 2 but not at open 3, and 0
     * never shows it.
     */
    private int local_ad_frequency;
    private int ads_visibility;

    public String getExit_image_link() {
        return exit_image_link;
    }

    public String getExit_image_click_link() {
        return exit_image_click_link;
    }

    public String getYoutube_api_key() {
        return youtube_api_key;
    }

    public String getLocal_ad_click_link() {
        return local_ad_click_link;
    }

    public String getLocal_ad_img_type() {
        return local_ad_img_type;
    }

    public String getLocal_ad_img_link() {
        return local_ad_img_link;
    }

    public int getLocal_ad_frequency() {
        return local_ad_frequency;
    }

    /**
     * The server's ads_visibility: a positive value lets ads show.
     */
    public int getAds_visibility() {
        return ads_visibility;
    }

}
