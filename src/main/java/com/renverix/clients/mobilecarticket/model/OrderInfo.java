/*
 * Serializable carrier for one ticket order's display fields, all kept as strings: order number,
 * train number, stations, date, start and arrival times, duration, seat counts, price, online
 * fare, status, remark and barcode. Setters store values exactly as given. There is no parsing of
 * times or amounts and no check between fields, so, for example, a duration is not compared with
 * the start and arrival times. Every field is null until its setter runs.
 */
package com.renverix.clients.mobilecarticket.model;

import java.io.Serializable;

/**
 * 车票订单
 */
public final class OrderInfo implements Serializable {

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 车票在线支付
     */
    private String fare;

    /**
     * 到达时间
     */
    private String arriveTime;

    /**
     * 硬座
     */
    private String hardSeat;

    /**
     * 开车时间
     */
    private String startTime;

    /**
     * 票价
     */
    private String price;

    /**
     * 余票量
     */
    private String noSeat;

    /**
     * 出行日期
     */
    private String date;

    /**
     * 到
     */
    private String toStation;

    /**
     * 车次
     */
    private String trainNo;

    /**
     * 用时
     */
    private String duration;

    /**
     * 备注
     */
    private String remark;

    /**
     * 状态
     */
    private String status;

    /**
     * barcode is written by setBarcode, but this class declares no getter for it.
     */
    private String barcode;

    /**
     * 软座
     */
    private String softSeat;

    /**
     * 从
     */
    private String fromStation;

    public final String getTrainNo() {
        return trainNo;
    }

    public final void setTrainNo(final String trainNo) {
        this.trainNo = trainNo;
    }

    public final String getFromStation() {
        return fromStation;
    }

    public final void setFromStation(final String fromStation) {
        this.fromStation = fromStation;
    }

    public final String getToStation() {
        return toStation;
    }

    public final void setToStation(final String toStation) {
        this.toStation = toStation;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(final String date) {
        this.date = date;
    }

    public final String getStartTime() {
        return startTime;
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

    public final String getDuration() {
        return duration;
    }

    public final void setDuration(final String duration) {
        this.duration = duration;
    }

    /**
     * Seat counts stay strings, so hardSeat and noSeat keep whatever format the setter received.
     */
    public final String getHardSeat() {
        return hardSeat;
    }

    /**
     * softSeat has a setter but no getter in this class.
     */
    public final void setSoftSeat(final String softSeat) {
        this.softSeat = softSeat;
    }

    public final String getNoSeat() {
        return noSeat;
    }

    public final void setHardSeat(final String hardSeat) {
        this.hardSeat = hardSeat;
    }

    public final String getPrice() {
        return price;
    }

    public final void setNoSeat(final String noSeat) {
        this.noSeat = noSeat;
    }

    public final String getStatus() {
        return status;
    }

    public final void setPrice(final String price) {
        this.price = price;
    }

    public final String getFare() {
        return fare;
    }

    public final void setStatus(final String status) {
        this.status = status;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setFare(final String fare) {
        this.fare = fare;
    }

    public final String getOrderNo() {
        return orderNo;
    }

    public final void setRemark(final String remark) {
        this.remark = remark;
    }

    public final void setOrderNo(final String orderNo) {
        this.orderNo = orderNo;
    }

    public final void setBarcode(final String barcode) {
        this.barcode = barcode;
    }
}
