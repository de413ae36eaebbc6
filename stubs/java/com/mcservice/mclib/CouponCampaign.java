// Stand-in for mclib's CouponCampaign (floating campaign button library): what a campaign
// button shows, for how long and where.
package com.mcservice.mclib;

public class CouponCampaign {

    private float ttl;
    private String padding = "0,0,0,0";
    private String tab;

    /** Seconds the button stays on screen; 0 keeps it. */
    public float getTtl() {
        return ttl;
    }

    public void setTtl(float ttl) {
        this.ttl = ttl;
    }

    /** Margins in dp as "top,right,bottom,left". */
    public String getPadding() {
        return padding;
    }

    public void setPadding(String padding) {
        this.padding = padding;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
