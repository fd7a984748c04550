/*
 * Holds one shift's summary figures as plain fields: store, terminal and user labels, start and
 * end times kept as strings, money totals as double and counts as int. It also holds three lists
 * of per-payment-way, discount and channel rows built from the nested classes. Nothing is computed
 * here: every getter returns exactly what its setter last stored. Unset primitives read as 0,
 * while unset strings and lists read as null. The outer class implements Serializable, and each
 * nested row class is a plain static class with its own accessor pairs.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;
import java.util.List;

public class ShiftReport implements Serializable {

    /**
     * Field names start with a capital letter, unlike usual Java fields, and each accessor pair
     * reads or writes the field of the same name directly with no checks.
     */
    private String StoreName;
    private String PosCode;
    private String UserName;
    /**
     * Start and end times are kept as raw strings; nothing here parses them, checks their format
     * or checks that the end comes after the start.
     */
    private String StartTime;
    private String EndTime;
    /**
     * Money amounts are double, so sums built from them can carry binary rounding error; round
     * before display or equality checks.
     */
    private double ShiftTotal;
    private double PettyCash;
    /**
     * Counts are int and read 0 when never set, which cannot be told apart from a real zero.
     */
    private int AllBillCount;
    /**
     * SalesTotal, Total, DiscountTotal and GiveTotal are independent fields; none is summed from
     * the others or from the lists.
     */
    private double SalesTotal;
    private double Total;
    private double DiscountTotal;
    private double GiveTotal;
    private int PassengerFlow;
    /**
     * PerCapitaAmount and BillAvgCost are stored as given, not derived from PassengerFlow, the
     * bill counts or the totals, so nothing here recomputes them when those fields change.
     */
    private double PerCapitaAmount;
    private double BillAvgCost;
    private int SaleBillCount;
    private int RefundBillCount;
    private double RefundTotal;
    private int RechargeBillCount;
    private double RechargeTotal;
    private double RechargeCashTotal;
    private int NewMembersCount;
    /**
     * The four per-tender totals below are separate fields, independent of the TransactionItems
     * list; nothing here checks that they agree with it.
     */
    private double RMBTotal;
    private double RWXZFTotal;
    private double ELMEWMTotal;
    private double MTWMTotal;
    /**
     * The three lists are null until set. Setters store the passed reference without copying it,
     * and getters return that same reference, so edits made through either side change this
     * report.
     */
    private List<TransactionItemsBean> TransactionItems;

    private List<DiscountFreeItem> DiscountList;

    private List<ChannelBean> Channel;


    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public String getPosCode() {
        return PosCode;
    }

    public void setPosCode(String PosCode) {
        this.PosCode = PosCode;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public double getShiftTotal() {
        return ShiftTotal;
    }

    public void setShiftTotal(double ShiftTotal) {
        this.ShiftTotal = ShiftTotal;
    }

    public double getPettyCash() {
        return PettyCash;
    }

    public void setPettyCash(double PettyCash) {
        this.PettyCash = PettyCash;
    }

    public int getAllBillCount() {
        return AllBillCount;
    }

    public void setAllBillCount(int AllBillCount) {
        this.AllBillCount = AllBillCount;
    }

    public double getSalesTotal() {
        return SalesTotal;
    }

    public void setSalesTotal(double SalesTotal) {
        this.SalesTotal = SalesTotal;
    }

    public double getTotal() {
        return Total;
    }

    public void setTotal(double Total) {
        this.Total = Total;
    }

    public double getDiscountTotal() {
        return DiscountTotal;
    }

    public void setDiscountTotal(double DiscountTotal) {
        this.DiscountTotal = DiscountTotal;
    }

    public double getGiveTotal() {
        return GiveTotal;
    }

    public void setGiveTotal(double GiveTotal) {
        this.GiveTotal = GiveTotal;
    }

    public int getPassengerFlow() {
        return PassengerFlow;
    }

    public void setPassengerFlow(int PassengerFlow) {
        this.PassengerFlow = PassengerFlow;
    }

    public double getPerCapitaAmount() {
        return PerCapitaAmount;
    }

    public void setPerCapitaAmount(double PerCapitaAmount) {
        this.PerCapitaAmount = PerCapitaAmount;
    }

    public double getBillAvgCost() {
        return BillAvgCost;
    }

    public void setBillAvgCost(double BillAvgCost) {
        this.BillAvgCost = BillAvgCost;
    }

    public int getSaleBillCount() {
        return SaleBillCount;
    }

    public void setSaleBillCount(int SaleBillCount) {
        this.SaleBillCount = SaleBillCount;
    }

    public int getRefundBillCount() {
        return RefundBillCount;
    }

    public void setRefundBillCount(int RefundBillCount) {
        this.RefundBillCount = RefundBillCount;
    }

    public double getRefundTotal() {
        return RefundTotal;
    }

    public void setRefundTotal(double RefundTotal) {
        this.RefundTotal = RefundTotal;
    }

    public int getRechargeBillCount() {
        return RechargeBillCount;
    }

    public void setRechargeBillCount(int RechargeBillCount) {
        this.RechargeBillCount = RechargeBillCount;
    }

    public double getRechargeTotal() {
        return RechargeTotal;
    }

    public void setRechargeTotal(double RechargeTotal) {
        this.RechargeTotal = RechargeTotal;
    }

    public double getRechargeCashTotal() {
        return RechargeCashTotal;
    }

    public void setRechargeCashTotal(double RechargeCashTotal) {
        this.RechargeCashTotal = RechargeCashTotal;
    }

    public int getNewMembersCount() {
        return NewMembersCount;
    }

    public void setNewMembersCount(int NewMembersCount) {
        this.NewMembersCount = NewMembersCount;
    }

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

    public List<TransactionItemsBean> getTransactionItems() {
        return TransactionItems;
    }

    public void setTransactionItems(List<TransactionItemsBean> TransactionItems) {
        this.TransactionItems = TransactionItems;
    }

    public List<DiscountFreeItem> getDiscountList() {
        return DiscountList;
    }

    public void setDiscountList(List<DiscountFreeItem> DiscountList) {
        this.DiscountList = DiscountList;
    }

    public List<ChannelBean> getChannel() {
        return Channel;
    }

    public void setChannel(List<ChannelBean> Channel) {
        this.Channel = Channel;
    }

    /**
     * One row of TransactionItems, pairing a payment way's display name with its amount.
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
     * One row of DiscountList: a name and an amount, the same shape as a payment row but a
     * distinct type.
     */
    public static class DiscountFreeItem {
        private String Name;
        private double Total;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double total) {
            Total = total;
        }

    }

    /**
     * One row of Channel, and the only row type that carries a count alongside its name and
     * amount.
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
}
