/*
 * Plain holder of a store's order count and two amounts, all zero until set.
 */
package com.normeren.melrivia.activity.model;

/**
 * The store's business figures on the home page: order count, order amount and income.
 */
public class StoreAmountInfoMode {
    private int orderCount;
    /**
     * Doubles are binary floating point, so a sum may show rounding residue unless it is
     * formatted.
     */
    private double orderAmount;
    private double incomeAmount;

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getIncomeAmount() {
        return incomeAmount;
    }

    public void setIncomeAmount(double incomeAmount) {
        this.incomeAmount = incomeAmount;
    }
}
