/*
 * Holds one settlement report as header strings, int bill counts, double money amounts and three
 * lists of nested line types, all filled through setters and read back through getters with no
 * computation. The nested static classes TransactionItemsBean, ChannelBean and DiscountFreeItem
 * each pair a name with a total, ChannelBean also a count, and each can be built without a report
 * instance. Nothing checks that totals, counts and averages agree with one another, so whoever
 * fills the object decides whether it is consistent.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;
import java.util.List;

public class DailySettlementReport implements Serializable {

    private String StoreName;
    private String PosCode;
    private String UserName;
    /**
     * StartTime and EndTime are kept as strings and never parsed; their format is whatever the
     * source supplied, and no order between them is enforced.
     */
    private String StartTime;
    private String EndTime;
    private double ShiftTotal;
    private double PettyCash;
    private int AllBillCount;
    /**
     * Money values here are doubles, so sums built from them carry binary rounding: 0.1 plus 0.2
     * reads back as 0.30000000000000004.
     */
    private double SalesTotal;
    private double Total;
    private double DiscountTotal;
    private double GiveTotal;
    private int PassengerFlow;
    /**
     * PerCapitaAmount and BillAvgCost are stored values, not computed here from Total,
     * PassengerFlow or AllBillCount; setting a count later does not update them.
     */
    private double PerCapitaAmount;
    private double BillAvgCost;
    private int SaleBillCount;
    private int RefundBillCount;
    private double RefundTotal;
    /**
     * These four amounts are separate fields beside the TransactionItems list; nothing here sums
     * the list into them or checks that they match.
     */
    private double RMBTotal;
    private double RWXZFTotal;
    private double ELMEWMTotal;
    private double MTWMTotal;
    /**
     * All three lists stay null until set, so readers must handle null as well as an empty list.
     */
    private List<TransactionItemsBean> TransactionItems;
    private List<ChannelBean> Channel;
    private List<DiscountFreeItem> DiscountList;
    /**
     * Recharge and new-member figures follow the same rule as the rest: plain counters and amounts
     * with no range check, so negative values are accepted.
     */
    private int NewMembersCount;
    private int  RechargeBillCount;
    private double RechargeTotal;
    private double RechargeCashTotal;
    private double DistributionFee;

    public int getRechargeBillCount() {
        return RechargeBillCount;
    }

    public void setRechargeBillCount(int rechargeBillCount) {
        RechargeBillCount = rechargeBillCount;
    }

    public double getRechargeTotal() {
        return RechargeTotal;
    }

    public void setRechargeTotal(double rechargeTotal) {
        RechargeTotal = rechargeTotal;
    }

    public double getRechargeCashTotal() {
        return RechargeCashTotal;
    }

    public void setRechargeCashTotal(double rechargeCashTotal) {
        RechargeCashTotal = rechargeCashTotal;
    }

    public int getNewMembersCount() {
        return NewMembersCount;
    }

    public void setNewMembersCount(int newMembersCount) {
        NewMembersCount = newMembersCount;
    }

    public double getDistributionFee() {
        return DistributionFee;
    }

    public void setDistributionFee(double distributionFee) {
        DistributionFee = distributionFee;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public String getPosCode() {
        return PosCode;
    }

    public void setPosCode(String posCode) {
        PosCode = posCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public double getShiftTotal() {
        return ShiftTotal;
    }

    public void setShiftTotal(double shiftTotal) {
        ShiftTotal = shiftTotal;
    }

    public double getPettyCash() {
        return PettyCash;
    }

    public void setPettyCash(double pettyCash) {
        PettyCash = pettyCash;
    }

    public int getAllBillCount() {
        return AllBillCount;
    }

    public void setAllBillCount(int allBillCount) {
        AllBillCount = allBillCount;
    }

    public double getSalesTotal() {
        return SalesTotal;
    }

    public void setSalesTotal(double salesTotal) {
        SalesTotal = salesTotal;
    }

    /**
     * Total is a separate field from SalesTotal and ShiftTotal; each getter returns only its own
     * stored value.
     */
    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public double getDiscountTotal() {
        return DiscountTotal;
    }

    public void setDiscountTotal(double discountTotal) {
        DiscountTotal = discountTotal;
    }

    public double getGiveTotal() {
        return GiveTotal;
    }

    public void setGiveTotal(double giveTotal) {
        GiveTotal = giveTotal;
    }

    public int getPassengerFlow() {
        return PassengerFlow;
    }

    public void setPassengerFlow(int passengerFlow) {
        PassengerFlow = passengerFlow;
    }

    public double getPerCapitaAmount() {
        return PerCapitaAmount;
    }

    public void setPerCapitaAmount(double perCapitaAmount) {
        PerCapitaAmount = perCapitaAmount;
    }

    public double getBillAvgCost() {
        return BillAvgCost;
    }

    public void setBillAvgCost(double billAvgCost) {
        BillAvgCost = billAvgCost;
    }

    public int getSaleBillCount() {
        return SaleBillCount;
    }

    public void setSaleBillCount(int saleBillCount) {
        SaleBillCount = saleBillCount;
    }

    public int getRefundBillCount() {
        return RefundBillCount;
    }

    public void setRefundBillCount(int refundBillCount) {
        RefundBillCount = refundBillCount;
    }

    public double getRefundTotal() {
        return RefundTotal;
    }

    public void setRefundTotal(double refundTotal) {
        RefundTotal = refundTotal;
    }

    /**
     * The accessor keeps the upper-case prefix, so bean-style introspection names this property
     * RMBTotal rather than rMBTotal.
     */
    public double getRMBTotal() {
        return RMBTotal;
    }

    public void setRMBTotal(double RMBTotal) {
        this.RMBTotal = RMBTotal;
    }

    public double getRWXZFTotal() {
        return RWXZFTotal;
    }

    public void setRWXZFTotal(double RWXZFTotal) {
        this.RWXZFTotal = RWXZFTotal;
    }

    public double getELMEWMTotal() {
        return ELMEWMTotal;
    }

    public void setELMEWMTotal(double ELMEWMTotal) {
        this.ELMEWMTotal = ELMEWMTotal;
    }

    public double getMTWMTotal() {
        return MTWMTotal;
    }

    public void setMTWMTotal(double MTWMTotal) {
        this.MTWMTotal = MTWMTotal;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this report.
     */
    public List<TransactionItemsBean> getTransactionItems() {
        return TransactionItems;
    }

    /**
     * Keeps the caller's list by reference; later changes to that list show up here.
     */
    public void setTransactionItems(List<TransactionItemsBean> TransactionItems) {
        this.TransactionItems = TransactionItems;
    }

    public List<ChannelBean> getChannel() {
        return Channel;
    }

    public void setChannel(List<ChannelBean> channel) {
        Channel = channel;
    }


    public List<DiscountFreeItem> getDiscountList() {
        return DiscountList;
    }

    public void setDiscountList(List<DiscountFreeItem> discountList) {
        DiscountList = discountList;
    }

    /**
     * One entry of the TransactionItems list, a name and an amount; being static, it needs no
     * enclosing report and can be built before setTransactionItems is called.
     */
    public static class TransactionItemsBean {

        private String PayWayName;
        private double Total;

        public String getPayWayName() {
            return PayWayName;
        }

        public void setPayWayName(String PayWayName) {
            this.PayWayName = PayWayName;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double Total) {
            this.Total = Total;
        }
    }

    /**
     * Entry of the Channel list with an int count beside the name and double total; count and
     * total are independent fields.
     */
    public static class ChannelBean {

        private int Count;
        private String Name;
        private double Total;

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double Total) {
            this.Total = Total;
        }
    }

    /**
     * Entry of DiscountList with the same name-and-total shape as TransactionItemsBean but a
     * distinct type, so the two lists cannot be mixed.
     */
    public static class DiscountFreeItem {

        private String Name;
        private double Total;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double Total) {
            this.Total = Total;
        }
    }
}
