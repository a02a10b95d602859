/*
 * Gson-mapped wrapper for a list of VodStream entries read from the "list" key; each entry carries
 * name, hd and purl strings plus two flags.
 */
package com.cyretia.livestream.iptv.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VodStreamData implements Serializable {

    @SerializedName("list")
    private List<VodStream> list;

    public List<VodStream> getList() {
        return list;
    }

    public void setList(List<VodStream> list) {
        this.list = list;
    }

    public static class VodStream {
        @SerializedName("name")
        private String name;

        @SerializedName("hd")
        private String hd;

        @SerializedName("purl")
        private String purl;

        /**
         * Gson leaves boolean fields false when their keys are absent, so a stream counts as
         * non-default and unchecked unless the JSON says otherwise.
         */
        @SerializedName("isDefault")
        private boolean isDefault;

        @SerializedName("check")
        private boolean check;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHd() {
            return hd;
        }

        public void setHd(String hd) {
            this.hd = hd;
        }

        public String getPurl() {
            return purl;
        }

        public void setPurl(String purl) {
            this.purl = purl;
        }

        /**
         * The accessors for isDefault are named isDefault and setDefault; Gson reads the field
         * itself, so the JSON key stays "isDefault".
         */
        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
