/*
 * Plain record of one shop product, filled either from database snapshots or from spreadsheet
 * rows.
 */
package com.evtaro.duncantoys.remote;

public class Product {

    public String featured;

    public String productName;

    public Float price;

    public String shopUrl;

    public String imageUrl;
}
