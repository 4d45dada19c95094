/*
 * Serializable row of a ticket list: train identifiers, from and to stations, departure and
 * arrival times, per-seat SeatType prices and a count string. Setters store values as given, and
 * the prices list is kept by reference. startTime can be set but has no getter here.
 */
package com.renverix.clients.mobilecarticket.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车票列表项，车次、起始地、出发时间、到达时间
 */
public final class CarRunInfo implements Serializable {

    /**
     * 车次
     */
    private String trainType;

    /**
     * 始发站
     */
    private String fromStation;

    /**
     * 终点站
     */
    private String toStation;

    private String trainNo;

    /**
     * 出发时间
     */
    private String startTime;

    /**
     * 到达时间
     */
    private String arriveTime;

    /**
     * 各席位的票价
     */
    private ArrayList<SeatType> prices;

    /**
     * count starts as "0", so getCount returns a non-null string before any setCount.
     */
    private String count = "0";

    /**
     * getTrainType and setTrainType use the trainNo field, while setTrainNo and getTrainNo below
     * use trainType. A value therefore comes back only through the same pair that set it.
     */
    public final String getTrainType() {
        return trainNo;
    }

    public final void setTrainType(final String trainNo) {
        this.trainNo = trainNo;
    }

    public final void setPrices(final ArrayList<SeatType> prices) {
        this.prices = prices;
    }

    public final ArrayList<SeatType> getPrices() {
        return prices;
    }

    public final void setTrainNo(final String trainType) {
        this.trainType = trainType;
    }

    public final String getTrainNo() {
        return trainType;
    }

    public final void setFromStation(final String fromStation) {
        this.fromStation = fromStation;
    }

    public final String getFromStation() {
        return fromStation;
    }

    public final void setToStation(final String toStation) {
        this.toStation = toStation;
    }

    public final String getToStation() {
        return toStation;
    }

    public final void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public final String getArriveTime() {
        return arriveTime;
    }

    public final void setArriveTime(final String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public final String getCount() {
        return count;
    }

    public final void setCount(final String count) {
        this.count = count;
    }
}
