/*
 * A plain holder with no checks. Each field is set separately through its setter, so any field
 * never set stays at its default: 0, or null for Strings, dates and the Integer.
 */
package com.jaltetor;

import java.util.Date;

/**
 * One order as order_listing.php gives it. Orders fills it, OrderListAdapter lists it and
 * OrderDetailsNew shows the one in GlobalVars.clickedOrder.
 */
public class Order {
    private int id;
    private String no;
    private String status;
    /**
     * The count of updates on this order. OrdersTest expects a row to show it as text, for example
     * "2", and to hide it on a row without updates.
     */
    private int notiCount;
    private String customerName;
    /**
     * An Integer rather than an int, so it can stay null. It has a setter but no getter.
     */
    private Integer outsourceToId;
    private String logoName;
    /**
     * OrdersTest expects the transport name and the DC number to arrive joined in this one string.
     */
    private String dcNo;
    private String outsourceTo;
    /**
     * Either date may stay null. OrderDetailsNew checks both before formatting them.
     */
    private Date date;
    private Date dcDate;

    public int getId() {
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no){
        this.no = no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status){
        this.status = status;
    }

    public int getNotiCount() {
        return notiCount;
    }

    public void setNotiCount(int notiCount){
        this.notiCount = notiCount;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName){
        this.customerName = customerName;
    }

    public void setOutsourceToId(Integer outsourceToId){
        this.outsourceToId = outsourceToId;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName){
        this.logoName = logoName;
    }

    public String getDcNo() {
        return dcNo;
    }

    public void setDcNo(String dcNo){
        this.dcNo = dcNo;
    }

    public String getOutsourceTo() {
        return outsourceTo;
    }

    public void setOutsourceTo(String outsourceTo){
        this.outsourceTo = outsourceTo;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date){
        this.date = date;
    }

    public Date getDcDate() {
        return dcDate;
    }

    public void setDcDate(Date dcDate){
        this.dcDate = dcDate;
    }
}
