package com.qihoo.smarthome.sweeper.entity;

/**
 * One consumable's status text as the cloud API gives it: its key and name, the texts shown for
 * it, an image and where to buy a new one.
 */
public class MaterialStatus {
    private String key;
    private String name;
    private String title;
    private String subTitle;
    private String content;
    private String description;
    private String imgUrl;
    private String purchaseUrl;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPurchaseUrl() {
        return purchaseUrl;
    }
}
