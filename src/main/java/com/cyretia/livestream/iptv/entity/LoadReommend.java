/*
 * Carries one boolean flag about recommendations, set at construction and changeable afterwards
 * through the setter.
 */
package com.cyretia.livestream.iptv.entity;

/**
 * 加载推荐的标记
 */
public class LoadReommend {
    private boolean hasRecommend;

    public LoadReommend(boolean hasRecommend) {
        this.hasRecommend = hasRecommend;
    }
    public boolean isHasRecommend() {
        return hasRecommend;
    }

    public void setHasRecommend(boolean hasRecommend) {
        this.hasRecommend = hasRecommend;
    }
}
