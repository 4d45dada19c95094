/*
 * Serializable bundle of one trip's inputs: from and to city, travel date, passenger name and
 * train name. Each setter stores the string as given with no checks, and every field is null until
 * set.
 */
package com.renverix.clients.mobilecarticket.model;

import java.io.Serializable;

/**
 * 火车票城市包装类，包括车次编码
 */
public final class City implements Serializable {

    /**
     * 始发城市
     */
    private String fromCity;

    /**
     * 终点城市
     */
    private String toCity;

    /**
     * 乘车日期
     */
    private String travelDate;

    /**
     * 乘客姓名
     */
    private String passengerName;

    /**
     * 车次名
     */
    private String trainName;

    public final String getTrainName() {
        return trainName;
    }

    public final void setTrainName(final String trainName) {
        this.trainName = trainName;
    }

    public final String getFromCity() {
        return fromCity;
    }

    public final void setFromCity(final String fromCity) {
        this.fromCity = fromCity;
    }

    public final String getTravelDate() {
        return travelDate;
    }

    /**
     * toCity has a setter but no getter in this class, so nothing here reads it back.
     */
    public final void setToCity(final String toCity) {
        this.toCity = toCity;
    }

    public final String getPassengerName() {
        return passengerName;
    }

    public final void setTravelDate(final String travelDate) {
        this.travelDate = travelDate;
    }

    public final void setPassengerName(final String passengerName) {
        this.passengerName = passengerName;
    }
}
