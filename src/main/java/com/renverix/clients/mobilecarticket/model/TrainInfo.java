/*
 * Serializable detail of one train: number, start and arrival times, duration, remark, station
 * name and code, seat type, the SeatInfo list of remaining seats and a booked flag. Setters store
 * values as given. The seats list is kept by reference, so changes made through getSeats affect
 * this object.
 */
package com.renverix.clients.mobilecarticket.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车次详细信息，包括时刻表和余票信息
 */
public final class TrainInfo implements Serializable {

    /**
     * 车次
     */
    private String trainNo;
    /**
     * 到达时间
     */
    private String arriveTime;
    /**
     * 时长
     */
    private String duration;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 详情
     */
    private String remark;
    /**
     * 车站简称
     */
    private String stationName;

    /**
     * 车次所有余票
     */
    private ArrayList<SeatInfo> seats;

    /**
     * 车站编码
     */
    private String stationCode;

    private String seatType;

    /**
     * booked starts false. markBooked is its only writer and sets it to true, and nothing here
     * sets it back.
     */
    private boolean booked = false;

    public final boolean isBooked() {
        return booked;
    }

    public final void markBooked() {
        this.booked = true;
    }

    public final void setStationName(final String stationName) {
        this.stationName = stationName;
    }

    public final ArrayList<SeatInfo> getSeats() {
        return seats;
    }

    public final void setArriveTime(final String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public final String getStationName() {
        return stationName;
    }

    public final void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public final String getArriveTime() {
        return arriveTime;
    }

    public final void setDuration(final String duration) {
        this.duration = duration;
    }

    public final String getStartTime() {
        return startTime;
    }

    public final void setRemark(final String remark) {
        this.remark = remark;
    }

    public final String getDuration() {
        return duration;
    }

    public final void setStationCode(final String stationCode) {
        this.stationCode = stationCode;
    }

    public final String getRemark() {
        return remark;
    }

    /**
     * seatType is a plain string, and this class does not check it against the seats list.
     */
    public final void setSeatType(final String seatType) {
        this.seatType = seatType;
    }

    public final void setSeats(final ArrayList<SeatInfo> seats) {
        this.seats = seats;
    }

    public final String getStationCode() {
        return stationCode;
    }

    public final String getSeatType() {
        return seatType;
    }

    public final void setTrainNo(final String trainNo) {
        this.trainNo = trainNo;
    }

    public final String getTrainNo() {
        return trainNo;
    }
}
