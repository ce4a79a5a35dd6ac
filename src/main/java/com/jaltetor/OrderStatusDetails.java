/*
 * Plain holder for one order status row: id, name, background and text colour strings, and a
 * completion flag, filled by OrderDetails and read by OrderStatusDetailsAdapter.
 */
package com.jaltetor;

public class OrderStatusDetails {
    private int id;
    private String name;
    /**
     * The colour strings go to Color.parseColor in the adapter, so they must be in a form it
     * accepts, such as "#RRGGBB" or "#AARRGGBB".
     */
    private String colorCode;
    private String foregroundColorCode;
    /**
     * Boxed, so it is null until set; the adapter unboxes it and would throw on null.
     */
    private Boolean isCompleted;

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode){
        this.colorCode = colorCode;
    }

    public Boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(Boolean isCompleted){
        this.isCompleted = isCompleted;
    }

    public String getForegroundColorCode() {
        return foregroundColorCode;
    }

    public void setForegroundColorCode(String foregroundColorCode){
        this.foregroundColorCode = foregroundColorCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name){
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id){
        this.id = id;
    }
}
