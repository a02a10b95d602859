/*
 * Holds three image strings. The fields carry no name annotations, so a name-based mapper reads
 * keys equal to the snake_case field names, not the accessor names.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;

public class ImgConfig implements Serializable {

    private String logo_vip;
    private String qrcode_kefu;
    private String public_img;

    public String getLogoVip() {
        return logo_vip;
    }

    public void setLogoVip(String logoVip) {
        this.logo_vip = logoVip;
    }

    public String getQrcodeKefu() {
        return qrcode_kefu;
    }

    public void setQrcodeKefu(String qrcodeKefu) {
        this.qrcode_kefu = qrcodeKefu;
    }

    public String getPublic_img() {
        return public_img;
    }

    public void setPublic_img(String public_img) {
        this.public_img = public_img;
    }
}
