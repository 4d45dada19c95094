/*
 * Serializable result of a train query: a title in name and the TrainInfo list in routes, which
 * setRoutes stores and getRoutes returns as the same list.
 */
package com.renverix.clients.mobilecarticket.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车次查询结果，含车次列表总标题等信息
 */
public final class TrainQueryResult implements Serializable {

    /**
     * 查询结果的标题
     */
    private String name;

    /**
     * 车次列表
     */
    private ArrayList<TrainInfo> routes;

    public final String getName() {
        return name;
    }

    public final void setName(final String name) {
        this.name = name;
    }

    public final void setRoutes(final ArrayList<TrainInfo> routes) {
        this.routes = routes;
    }

    public final ArrayList<TrainInfo> getRoutes() {
        return routes;
    }
}
