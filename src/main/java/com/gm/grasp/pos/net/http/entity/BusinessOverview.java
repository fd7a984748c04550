/*
 * Summarises business figures for a period: bill and passenger counts, several money totals, and
 * three breakdown lists. The breakdowns are by bill source, by payment and by discount, and each
 * entry is a name or label paired with a total. All values are stored exactly as set. Nothing here
 * computes one figure from another or checks that a breakdown adds up to a headline total.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;
import java.util.List;

public class BusinessOverview implements Serializable {

    /**
     * BillCount and PassengerFlow are plain ints that default to 0 when unset.
     */
    private int BillCount;
    private int PassengerFlow;
    /**
     * The money figures are independent doubles. BillAvgCost and PerCapitaAmount are not derived
     * here, so setting BillCount to 10 and SalesTotal to 500 leaves BillAvgCost at its previous
     * value rather than 50. Sums of these doubles carry binary rounding.
     */
    private double SalesTotal;
    private double FreeTotal;
    private double RealTotal;
    private double BillAvgCost;
    private double PerCapitaAmount;
    private double DistributionFee;
    /**
     * BillSummaryList, PaymentSummaryList and DiscountList are null until set, and their getters
     * return the stored references, not copies.
     */
    private List<BillSummaryListBean> BillSummaryList;
    private List<PaymentSummaryListBean> PaymentSummaryList;

    private List<DiscountFreeItem>DiscountList;

    public List<DiscountFreeItem> getDiscountList() {
        return DiscountList;
    }

    public void setDiscountList(List<DiscountFreeItem> discountList) {
        DiscountList = discountList;
    }

    public int getBillCount() {
        return BillCount;
    }

    public void setBillCount(int billCount) {
        BillCount = billCount;
    }

    public int getPassengerFlow() {
        return PassengerFlow;
    }

    public void setPassengerFlow(int passengerFlow) {
        PassengerFlow = passengerFlow;
    }

    public double getSalesTotal() {
        return SalesTotal;
    }

    public void setSalesTotal(double salesTotal) {
        SalesTotal = salesTotal;
    }

    public double getFreeTotal() {
        return FreeTotal;
    }

    public void setFreeTotal(double freeTotal) {
        FreeTotal = freeTotal;
    }

    public double getRealTotal() {
        return RealTotal;
    }

    public void setRealTotal(double realTotal) {
        RealTotal = realTotal;
    }

    public double getBillAvgCost() {
        return BillAvgCost;
    }

    public void setBillAvgCost(double billAvgCost) {
        BillAvgCost = billAvgCost;
    }

    public double getPerCapitaAmount() {
        return PerCapitaAmount;
    }

    public void setPerCapitaAmount(double perCapitaAmount) {
        PerCapitaAmount = perCapitaAmount;
    }

    public double getDistributionFee() {
        return DistributionFee;
    }

    public void setDistributionFee(double distributionFee) {
        DistributionFee = distributionFee;
    }

    public List<BillSummaryListBean> getBillSummaryList() {
        return BillSummaryList;
    }

    public void setBillSummaryList(List<BillSummaryListBean> billSummaryList) {
        BillSummaryList = billSummaryList;
    }

    public List<PaymentSummaryListBean> getPaymentSummaryList() {
        return PaymentSummaryList;
    }

    public void setPaymentSummaryList(List<PaymentSummaryListBean> paymentSummaryList) {
        PaymentSummaryList = paymentSummaryList;
    }


    /**
     * One payment breakdown row, a label paired with a total. Nothing here ties these rows to
     * SalesTotal or RealTotal.
     */
    public static class PaymentSummaryListBean {

        private String Payment;
        private double Total;

        public String getPayment() {
            return Payment;
        }

        public void setPayment(String payment) {
            Payment = payment;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double total) {
            Total = total;
        }
    }

    /**
     * One source breakdown row holding a label, an int count and a total. The counts are not
     * checked against BillCount.
     */
    public static class BillSummaryListBean {

        private String Source;
        private int Number;
        private double Total;

        public String getSource() {
            return Source;
        }

        public void setSource(String source) {
            Source = source;
        }

        public int getNumber() {
            return Number;
        }

        public void setNumber(int number) {
            Number = number;
        }

        public double getTotal() {
            return Total;
        }

        public void setTotal(double total) {
            Total = total;
        }
    }

    /**
     * One discount row, a name paired with a total. Nothing here sums the rows into FreeTotal.
     */
    public static class DiscountFreeItem{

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
}
