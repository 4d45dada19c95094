/*
 * Serializable result of a ticket query, holding a title, a subtitle and the CarRunInfo list. Each
 * setter stores the value as given, and getTrains returns that same list. The subtitle can be set
 * but has no getter here.
 */
package com.renverix.clients.mobilecarticket.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车票查询结果，含车次列表总标题等信息
 */
public final class CarQueryResult implements Serializable {

    /**
     * 车票查询结果的总标题
     */
    private String title;

    /**
     * 副标题
     */
    private String subtitle;

    /**
     * 车次列表
     */
    private ArrayList<CarRunInfo> trains;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final void setTrains(final ArrayList<CarRunInfo> trains) {
        this.trains = trains;
    }

    public final ArrayList<CarRunInfo> getTrains() {
        return trains;
    }

    public final void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }
}
