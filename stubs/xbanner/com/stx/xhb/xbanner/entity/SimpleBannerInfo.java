// Stand-in for XBanner's SimpleBannerInfo (com.stx.xhb.xbanner.entity), which no registry serves: the base
// of a banner item, which tells the image to show.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
