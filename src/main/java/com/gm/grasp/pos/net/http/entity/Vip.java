/*
 * Holds one member card record: card and user ids, member type and level, personal details, a
 * password text, a discount, a VIP price flag, money, gift and point balances, deduction points,
 * and the Closed and TransProof flags. A no-argument constructor leaves every field at its
 * default, and a 22-argument constructor fills every field at once. The class implements
 * Serializable and every field is a primitive or a String, so the whole record, password text
 * included, goes through Java serialization.
 */
package com.gm.grasp.pos.net.http.entity;

import java.io.Serializable;

public class Vip implements Serializable{

    public int getDeductionPoint() {
        return DeductionPoint;
    }

    public void setDeductionPoint(int deductionPoint) {
        DeductionPoint = deductionPoint;
    }

    public long getMemberUserId() {
        return MemberUserId;
    }

    public void setMemberUserId(long memberUserId) {
        MemberUserId = memberUserId;
    }

    public boolean isClosed() {
        return Closed;
    }

    public void setClosed(boolean closed) {
        Closed = closed;
    }

    // 是否不可用
    private boolean Closed;
    private int DeductionPoint;
    /**
     * MemberTypeLeave is an int, but MemberTypeLeaveId is a String here while VipTypeLevel keeps
     * that id as a long, so matching the two needs a conversion.
     */
    private int MemberTypeLeave;
    private String MemberTypeLeaveId;
    private String MemberTypeLeaveName;
    private String Number;
    private String PhoneNumber;
    private String Name;
    private String SexName;
    private String StoreName;
    private String Birthday;
    private String MemberTypeName;
    /**
     * MemberTypeId is a String here, unlike the long used in VipType.
     */
    private String MemberTypeId;
    /**
     * Stored as given and not marked transient, so it is part of the serialized form.
     */
    private String MemberPwd;
    /**
     * Discount is an int; this class applies no discount math and does not define its scale.
     */
    private int Discount;
    /**
     * Read as a flag by isVipPrice, which treats only 1 as true.
     */
    private int VipPrice;
    /**
     * Balances are doubles stored as given; nothing here keeps them from going negative.
     */
    private double MoneyBalance;
    private double GiveBalance;
    /**
     * PointBalance is a double while DeductionPoint is an int, so comparing them widens the int.
     */
    private double PointBalance;
    private long MemberCardId;
    private long MemberUserId;
    /**
     * False until set; its getter sits among the member type accessors.
     */
    private boolean TransProof;

    /**
     * Leaves every field at its default: 0, 0.0, false or null.
     */
    public Vip(){}

    /**
     * The parameters come in a different order from the field declarations, and many adjacent ones
     * share a type (String, int, double, boolean), so a swapped argument still compiles. Follow
     * this signature exactly. For example, PhoneNumber comes right after Number, and Closed comes
     * before TransProof.
     */
    public Vip(long MemberCardId,long MemberUserId, String MemberTypeId, String MemberTypeName, int MemberTypeLeave, String MemberTypeLeaveId,
               String MemberTypeLeaveName, String Number, String PhoneNumber,
               String Name, String SexName, String StoreName, String Birthday, int Discount,
               int VipPrice, double MoneyBalance, double GiveBalance, double PointBalance, boolean Closed, boolean TransProof,String MemberPwd,int DeductionPoint) {
        this.MemberCardId=MemberCardId;
        this.MemberUserId=MemberUserId;
        this.MemberTypeId=MemberTypeId;
        this.MemberTypeName = MemberTypeName;
        this.MemberTypeLeave = MemberTypeLeave;
        this.MemberTypeLeaveId = MemberTypeLeaveId;
        this.MemberTypeLeaveName = MemberTypeLeaveName;
        this.Number = Number;
        this.PhoneNumber = PhoneNumber;
        this.Name = Name;
        this.SexName = SexName;
        this.StoreName = StoreName;
        this.Birthday = Birthday;
        this.Discount = Discount;
        this.VipPrice = VipPrice;
        this.MoneyBalance = MoneyBalance;
        this.GiveBalance = GiveBalance;
        this.PointBalance = PointBalance;
        this.Closed=Closed;
        this.TransProof=TransProof;
        this.MemberPwd=MemberPwd;
        this.DeductionPoint=DeductionPoint;
    }

    /**
     * Returns true only when VipPrice equals 1, and 0, 2 or any other value gives false. Example:
     * setVipPrice(1) makes this true and setVipPrice(2) makes it false.
     */
    public boolean isVipPrice() {
        return VipPrice == 1;
    }

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long memberCardId) {
        MemberCardId = memberCardId;
    }

    public String getMemberTypeId() {
        return MemberTypeId;
    }

    public void setMemberTypeId(String memberTypeId) {
        MemberTypeId = memberTypeId;
    }

    public String getMemberTypeName() {
        return MemberTypeName;
    }

    public boolean isTransProof() {
        return TransProof;
    }

    public String getMemberPwd() {
        return MemberPwd;
    }

    public void setMemberPwd(String memberPwd) {
        MemberPwd = memberPwd;
    }

    public void setTransProof(boolean transProof) {
        TransProof = transProof;
    }

    public void setMemberTypeName(String memberTypeName) {
        MemberTypeName = memberTypeName;
    }

    public int getMemberTypeLeave() {
        return MemberTypeLeave;
    }

    public void setMemberTypeLeave(int MemberTypeLeave) {
        this.MemberTypeLeave = MemberTypeLeave;
    }

    public String getMemberTypeLeaveId() {
        return MemberTypeLeaveId;
    }

    public void setMemberTypeLeaveId(String MemberTypeLeaveId) {
        this.MemberTypeLeaveId = MemberTypeLeaveId;
    }

    public String getMemberTypeLeaveName() {
        return MemberTypeLeaveName;
    }

    public void setMemberTypeLeaveName(String MemberTypeLeaveName) {
        this.MemberTypeLeaveName = MemberTypeLeaveName;
    }

    public String getNumber() {
        return Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSexName() {
        return SexName;
    }

    public void setSexName(String SexName) {
        this.SexName = SexName;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public int getDiscount() {
        return Discount;
    }

    public void setDiscount(int Discount) {
        this.Discount = Discount;
    }

    /**
     * Returns the raw int, unlike isVipPrice, which reduces it to a boolean.
     */
    public int getVipPrice() {
        return VipPrice;
    }

    public void setVipPrice(int VipPrice) {
        this.VipPrice = VipPrice;
    }

    public double getMoneyBalance() {
        return MoneyBalance;
    }

    public void setMoneyBalance(double MoneyBalance) {
        this.MoneyBalance = MoneyBalance;
    }

    public double getGiveBalance() {
        return GiveBalance;
    }

    public void setGiveBalance(double GiveBalance) {
        this.GiveBalance = GiveBalance;
    }

    public double getPointBalance() {
        return PointBalance;
    }

    public void setPointBalance(double PointBalance) {
        this.PointBalance = PointBalance;
    }
}
