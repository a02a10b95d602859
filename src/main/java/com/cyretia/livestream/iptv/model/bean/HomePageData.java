/*
 * Read-only model of the home page reply: HomePageData holds CardInfo rows, and each row's
 * HorizontalData wraps the CardData items it shows. No code here assigns a field, so every list
 * and string stays null until something outside fills the object. Every nested class is
 * Serializable as well, which Java serialization needs to write the whole graph.
 */
package com.cyretia.livestream.iptv.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One home page: a list of cards, each holding the items it shows.
 */
public class HomePageData implements Serializable {

    /**
     * Null rather than empty when unset; BaseUtils.isEmpty(Collection) covers both cases.
     */
    private List<CardInfo> cards;

    public List<CardInfo> getCards() {
        return cards;
    }

    /**
     * A row of the page; type 1 is a carousel.
     */
    public static class CardInfo implements Serializable {
        private int type;
        private String name;
        /**
         * A row's items sit one level down, in HorizontalData.dataItems, not on the card itself.
         */
        private HorizontalData dataSource;

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public HorizontalData getDataSource() {
            return dataSource;
        }
    }

    public static class HorizontalData implements Serializable {
        private List<CardData> dataItems;

        public List<CardData> getDataItems() {
            return dataItems;
        }
    }

    /**
     * One item of a card; type 1 is live and 2 on demand, ext a JSON text such as {"vip_info":1}.
     */
    public static class CardData implements Serializable {
        private String contentId;
        private int type;
        private String name;
        private String desc;
        private String ext;
        private String img;
        /**
         * Each item carries three picture strings besides img; nothing here picks one over
         * another.
         */
        private String horizontalImg;
        private String verticalImg;
        private String operationImg;
        private String countStr;

        public String getContentId() {
            return contentId;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getExt() {
            return ext;
        }

        public String getImg() {
            return img;
        }

        public String getHorizontalImg() {
            return horizontalImg;
        }

        public String getVerticalImg() {
            return verticalImg;
        }

        public String getOperationImg() {
            return operationImg;
        }

        public String getCountStr() {
            return countStr;
        }
    }
}
