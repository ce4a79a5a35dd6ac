/*
 * A plain holder filled by OrderDetailsNew.GetOrderItems and rendered by OrderItemDetailsAdapter.
 * Only the id is numeric.
 */
package com.jaltetor;

/**
 * One line item of an order, as order_items_listing.php gives it. Rate, quantity and amount are
 * kept as the server sends them; sno is the serial number shown on the row.
 */
public class OrderItems {
    private int id;
    /**
     * GetOrderItems sets this from the row's position, not from the server.
     */
    private String sno;
    private String itemName;
    /**
     * The adapter shows this rate, and the quantity beside it, as "- - - " on a line that has no
     * value for them.
     */
    private String itemRate;
    private String itemQty;
    private String itemAmount;

    public int getId() {
        return id;
    }

    public void setId(int id){
        this.id = id;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno){
        this.sno = sno;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName){
        this.itemName = itemName;
    }

    public String getItemRate() {
        return itemRate;
    }

    public void setItemRate(String itemRate){
        this.itemRate = itemRate;
    }

    public String getItemQty() {
        return itemQty;
    }

    public void setItemQty(String itemQty){
        this.itemQty = itemQty;
    }

    public String getItemAmount() {
        return itemAmount;
    }

    public void setItemAmount(String itemAmount){
        this.itemAmount = itemAmount;
    }
}
