/*
 * Serializable seat entry with a seat name, a train number and a price, where the price is stored
 * already prefixed with the currency sign.
 */
package com.renverix.clients.mobilecarticket.model;

import java.io.Serializable;

/**
 * 坐位
 */
public final class SeatType implements Serializable {

    /**
     * 车票价格
     */
    private String price;
    /**
     * 车座名
     */
    private String seatName;

    /**
     * 车次号
     */
    private String trainNo;

    // 显示格式为 车次号/票价
    public final String getDisplayPrice() {
        // Joins trainNo and the stored price with a slash: trainNo "K12" and setPrice("45") give
        // "K12/￥45". An unset field appears as "null".
        return new StringBuilder().append(trainNo).append("/").append(price).toString();
    }

    public final void setPrice(final String price) {
        // getPrice returns the prefixed form, such as "￥45". Calling setPrice again replaces the
        // stored value rather than adding a second prefix.
        this.price = "￥" + price;
    }

    public final String getPrice() {
        return price;
    }

    public final void setSeatName(final String seatName) {
        this.seatName = seatName;
    }

    public final String getSeatName() {
        return seatName;
    }

    public final void setTrainNo(final String trainNo) {
        this.trainNo = trainNo;
    }
}
