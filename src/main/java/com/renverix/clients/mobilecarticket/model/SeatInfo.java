/*
 * Serializable holder of a seat's name, code and status strings, each stored and returned as
 * given. There is no validation or default, so each field is null until set.
 */
package com.renverix.clients.mobilecarticket.model;

import java.io.Serializable;

/**
 * 车座信息
 */
public final class SeatInfo implements Serializable {

    private String seatName;

    private String seatCode;

    private String seatStatus;

    public final String getSeatName() {
        return seatName;
    }

    public final void setSeatName(final String seatName) {
        this.seatName = seatName;
    }

    public final String getSeatCode() {
        return seatCode;
    }

    public final void setSeatCode(final String seatCode) {
        this.seatCode = seatCode;
    }

    public final String getSeatStatus() {
        return seatStatus;
    }

    public final void setSeatStatus(final String seatStatus) {
        this.seatStatus = seatStatus;
    }
}
