/*
 * Holds the sales figures for statistics: totals for all time, today and today unpaid, and
 * completed-order counts for today, this month and overall. All are Strings with getters only, so
 * they must be parsed for any arithmetic.
 */
package com.telterel.tongdabusiness.statistics.bean;

/**
 * 销售统计
 */
public class StatisticsBean {

    private String TotalHistory;
    private String TotalToday;
    private String TotalTodayUnpay;
    private String TodayDoneCount;
    private String MonDoneCount;
    private String HistoryDoneCount;

    public String getTotalHistory() {
        return TotalHistory;
    }

    public String getTotalToday() {
        return TotalToday;
    }

    public String getTotalTodayUnpay() {
        return TotalTodayUnpay;
    }

    public String getTodayDoneCount() {
        return TodayDoneCount;
    }

    public String getMonDoneCount() {
        return MonDoneCount;
    }

    public String getHistoryDoneCount() {
        return HistoryDoneCount;
    }
}
