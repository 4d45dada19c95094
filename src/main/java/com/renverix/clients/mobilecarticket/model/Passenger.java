/*
 * Serializable passenger whose name and number are kept in PhoneCodec-encoded form. setName and
 * setNumber take the encoded strings, getName and getNumber return PhoneCodec.decode of them, and
 * getRawName and getRawNumber return them unchanged. type holds the passenger record id.
 */
package com.renverix.clients.mobilecarticket.model;

import com.renverix.clients.mobilecarticket.util.PhoneCodec;

import java.io.Serializable;

/**
 * 乘客
 */
public final class Passenger implements Serializable {

    /**
     * 姓名（编码后）
     */
    private String encodedName;
    /**
     * 乘车人记录id
     */
    private String type;

    /**
     * 证件号（编码后）
     */
    private String encodedNumber;

    /**
     * 解码后的姓名
     * @return String
     */
    public final String getName() {
        return PhoneCodec.decode(encodedName);
    }

    public final void setType(final String type) {
        this.type = type;
    }

    /**
     * 解码后的号码
     * @return String
     */
    public final String getNumber() {
        return PhoneCodec.decode(encodedNumber);
    }

    /**
     * Expects the encoded name. OrderDao encodes the user_name column before calling this.
     */
    public final void setName(final String encodedName) {
        this.encodedName = encodedName;
    }

    public final String getType() {
        return type;
    }

    public final void setNumber(final String encodedNumber) {
        this.encodedNumber = encodedNumber;
    }

    /**
     * 取编码后的名字
     * 
     * @return String
     */
    public final String getRawName() {
        return encodedName;
    }

    /**
     * 取编码后的号码
     * 
     * @return String
     */
    public final String getRawNumber() {
        return encodedNumber;
    }
}
