/*
 * Holds one goodsId, stored as a String rather than a number.
 */
package com.melriza.logistics.model;

public class QRInfo {

    public String goodsId;
}
