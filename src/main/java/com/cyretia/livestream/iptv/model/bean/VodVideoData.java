/*
 * Gson-mapped details of a vod item: ids, names, poster and picture urls, ratings, cast, episode
 * counts and a list of VideosInfo episodes. Each field is filled from the key in its
 * @SerializedName, which does not always match the field name, so keys are changed only in the
 * annotations. The two transient fields in VideosInfo are never read from JSON or Java
 * serialization and hold only what their setters store.
 */
package com.cyretia.livestream.iptv.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VodVideoData implements Serializable{
    
    /**
     * The JSON key here is "id", while VideosInfo has its own cid field under the key "cid".
     */
    @SerializedName("id")
    private String cid;

    /**
     * Gson builds this list from the "videos" array, and its elements come back with checked false
     * and posInfo null.
     */
    @SerializedName("videos")
    private List<VideosInfo> videos;

    @SerializedName("name")
    private String name;

    @SerializedName("focus_name")
    private String focusName;

    @SerializedName("time")
    private String time;

    @SerializedName("posterUrl")
    private String posterUrl;

    @SerializedName("score")
    private String score;

    @SerializedName("pg")
    private String pg;

    @SerializedName("country")
    private String country;

    @SerializedName("desc")
    private String desc;

    /**
     * chname and chnid land in chName and chNid here, while VideosInfo keeps its own chnid field
     * under the same key.
     */
    @SerializedName("chname")
    private String chName;

    @SerializedName("chnid")
    private String chNid;

    @SerializedName("director")
    private String director;

    @SerializedName("actor")
    private String actor;

    /**
     * Both episode counters are ints, so absent keys leave them 0 rather than null.
     */
    @SerializedName("eptotal")
    private int eptotal;

    @SerializedName("current_ep")
    private int currentEp;

    /**
     * Read from "picurl", a key separate from "posterUrl" above; VideosInfo also has its own
     * picurl.
     */
    @SerializedName("picurl")
    private String picurl;

    @SerializedName("vip_info")
    private String vipInfo;

    @SerializedName("language")
    private String language;

    @SerializedName("chType")
    private String chType;

    /**
     * The JSON key is "label" while the field and its accessors are spelled lable.
     */
    @SerializedName("label")
    private String lable;

    @SerializedName("countStr")
    private String countStr;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getChType() {
        return chType;
    }

    public String getCountStr() {
        return countStr;
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
    }

    public void setChType(String chType) {
        this.chType = chType;
    }

    /**
     * Returns the deserialized list itself, or null when the "videos" key was absent.
     */
    public List<VideosInfo> getVideos() {
        return videos;
    }

    public void setVideos(List<VideosInfo> videos) {
        this.videos = videos;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFocusName() {
        return focusName;
    }

    public void setFocusName(String focusName) {
        this.focusName = focusName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getPg() {
        return pg;
    }

    public void setPg(String pg) {
        this.pg = pg;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getChName() {
        return chName;
    }

    public void setChName(String chName) {
        this.chName = chName;
    }

    public String getChNid() {
        return chNid;
    }

    public void setChNid(String chNid) {
        this.chNid = chNid;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    public int getEptotal() {
        return eptotal;
    }

    public void setEptotal(int eptotal) {
        this.eptotal = eptotal;
    }

    public int getCurrentEp() {
        return currentEp;
    }

    public void setCurrentEp(int currentEp) {
        this.currentEp = currentEp;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(String vipInfo) {
        this.vipInfo = vipInfo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * One episode entry, Serializable so it can be written inside a serialized VodVideoData. Its
     * int fields default to 0 and its string fields to null when keys are missing.
     */
    public static class VideosInfo implements Serializable {
        @SerializedName("vid")
        private int vid;

        @SerializedName("name")
        private String name;

        @SerializedName("epfocus")
        private String epfocus;

        @SerializedName("cid")
        private String cid;

        @SerializedName("cidname")
        private String cidname;

        @SerializedName("chnid")
        private String chnid;

        @SerializedName("eptype")
        private int eptype;

        @SerializedName("eporder")
        private int eporder;

        @SerializedName("picurl")
        private String picurl;

        @SerializedName("duration")
        private int duration;

        @SerializedName("eUrl")
        private String eUrl;

        /**
         * Transient, so Gson skips it by default and Java serialization does not write it; it is
         * null after either kind of deserialization until setPosInfo is called.
         */
        private transient String posInfo;

        /**
         * Also transient, so it is false after deserialization; being protected, subclasses and
         * classes in the same package can set it directly without setChecked.
         */
        protected transient boolean checked;

        /**
         * Returns only what setChecked or direct field access stored; nothing in this class
         * derives it from the other fields.
         */
        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getPosInfo() {
            return posInfo;
        }

        public void setPosInfo(String posInfo) {
            this.posInfo = posInfo;
        }

        public int getVid() {
            return vid;
        }

        public void setVid(int vid) {
            this.vid = vid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEpfocus() {
            return epfocus;
        }

        public void setEpfocus(String epfocus) {
            this.epfocus = epfocus;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCidname() {
            return cidname;
        }

        public void setCidname(String cidname) {
            this.cidname = cidname;
        }

        public String getChnid() {
            return chnid;
        }

        public void setChnid(String chnid) {
            this.chnid = chnid;
        }

        public int getEptype() {
            return eptype;
        }

        public void setEptype(int eptype) {
            this.eptype = eptype;
        }

        public int getEporder() {
            return eporder;
        }

        public void setEporder(int eporder) {
            this.eporder = eporder;
        }

        public String getPicurl() {
            return picurl;
        }

        public void setPicurl(String picurl) {
            this.picurl = picurl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getEUrl() {
            return eUrl;
        }

        public void setEUrl(String eUrl) {
            this.eUrl = eUrl;
        }
    }
}
