/*
 * Holds one member's card, type, contact and balance data for a bill. It is a plain bean with a
 * full constructor in field order, a no-argument constructor, and one getter and setter per field.
 * No method computes anything: each getter returns its field unchanged and each setter overwrites
 * it, so nothing here checks discounts, balances or points.
 */
package com.gm.grasp.pos.db.entity;

/**
 * Member attached to a local bill (billId).
 */
public class DbVip {

    /**
     * id and billId are boxed Longs and may be null. Every other number and flag is a primitive
     * that starts at 0 or false.
     */
    private Long id;
    private Long billId;
    /**
     * Field names start with a capital letter while the accessors use the usual camel case, so
     * getMemberCardId reads MemberCardId.
     */
    private long MemberCardId;
    private long MemberUserId;
    private String MemberTypeId;
    private String MemberTypeName;
    /**
     * An int, whereas MemberTypeLeaveId and MemberTypeLeaveName are strings. They are set
     * independently, so nothing keeps the three in step.
     */
    private int MemberTypeLeave;
    private String MemberTypeLeaveId;
    private String MemberTypeLeaveName;
    private String Number;
    private String PhoneNumber;
    private String Name;
    private String SexName;
    private String StoreName;
    /**
     * Kept as a string, so no date parsing or format check happens here.
     */
    private String Birthday;
    /**
     * Discount and VipPrice are whole numbers, unlike the three balances below, which are doubles.
     */
    private int Discount;
    private int VipPrice;
    /**
     * MoneyBalance, GiveBalance and PointBalance are separate doubles; nothing here sums them or
     * ties them to DeductionPoint.
     */
    private double MoneyBalance;
    private double GiveBalance;
    private double PointBalance;
    /**
     * Boolean flags whose getters keep the get prefix (getClosed, getTransProof) rather than is.
     */
    private boolean Closed;
    private boolean TransProof;
    private String MemberPwd;
    /**
     * An int count while PointBalance is a double, so assigning the balance to this field needs a
     * cast.
     */
    private int DeductionPoint;

    /**
     * Takes all twenty-four fields in declaration order. Many neighbours share a type, such as
     * Number, PhoneNumber and Name, so an argument slip still compiles and lands in the wrong
     * field.
     */
    public DbVip(Long id, Long billId, long MemberCardId, long MemberUserId, String MemberTypeId, String MemberTypeName, int MemberTypeLeave, String MemberTypeLeaveId, String MemberTypeLeaveName, String Number, String PhoneNumber, String Name, String SexName, String StoreName, String Birthday, int Discount, int VipPrice, double MoneyBalance, double GiveBalance, double PointBalance, boolean Closed, boolean TransProof, String MemberPwd, int DeductionPoint) {
        this.id = id;
        this.billId = billId;
        this.MemberCardId = MemberCardId;
        this.MemberUserId = MemberUserId;
        this.MemberTypeId = MemberTypeId;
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
        this.Closed = Closed;
        this.TransProof = TransProof;
        this.MemberPwd = MemberPwd;
        this.DeductionPoint = DeductionPoint;
    }

    /**
     * Used when fields are filled later by setters; until then reference fields are null and
     * primitives are zero or false.
     */
    public DbVip() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBillId() {
        return this.billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public long getMemberCardId() {
        return this.MemberCardId;
    }

    public void setMemberCardId(long MemberCardId) {
        this.MemberCardId = MemberCardId;
    }

    public long getMemberUserId() {
        return this.MemberUserId;
    }

    public void setMemberUserId(long MemberUserId) {
        this.MemberUserId = MemberUserId;
    }

    public String getMemberTypeId() {
        return this.MemberTypeId;
    }

    public void setMemberTypeId(String MemberTypeId) {
        this.MemberTypeId = MemberTypeId;
    }

    public String getMemberTypeName() {
        return this.MemberTypeName;
    }

    public void setMemberTypeName(String MemberTypeName) {
        this.MemberTypeName = MemberTypeName;
    }

    public int getMemberTypeLeave() {
        return this.MemberTypeLeave;
    }

    public void setMemberTypeLeave(int MemberTypeLeave) {
        this.MemberTypeLeave = MemberTypeLeave;
    }

    public String getMemberTypeLeaveId() {
        return this.MemberTypeLeaveId;
    }

    public void setMemberTypeLeaveId(String MemberTypeLeaveId) {
        this.MemberTypeLeaveId = MemberTypeLeaveId;
    }

    public String getMemberTypeLeaveName() {
        return this.MemberTypeLeaveName;
    }

    public void setMemberTypeLeaveName(String MemberTypeLeaveName) {
        this.MemberTypeLeaveName = MemberTypeLeaveName;
    }

    public String getNumber() {
        return this.Number;
    }

    public void setNumber(String Number) {
        this.Number = Number;
    }

    public String getPhoneNumber() {
        return this.PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getName() {
        return this.Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getSexName() {
        return this.SexName;
    }

    public void setSexName(String SexName) {
        this.SexName = SexName;
    }

    public String getStoreName() {
        return this.StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public String getBirthday() {
        return this.Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public int getDiscount() {
        return this.Discount;
    }

    public void setDiscount(int Discount) {
        this.Discount = Discount;
    }

    public int getVipPrice() {
        return this.VipPrice;
    }

    public void setVipPrice(int VipPrice) {
        this.VipPrice = VipPrice;
    }

    public double getMoneyBalance() {
        return this.MoneyBalance;
    }

    public void setMoneyBalance(double MoneyBalance) {
        this.MoneyBalance = MoneyBalance;
    }

    public double getGiveBalance() {
        return this.GiveBalance;
    }

    public void setGiveBalance(double GiveBalance) {
        this.GiveBalance = GiveBalance;
    }

    public double getPointBalance() {
        return this.PointBalance;
    }

    public void setPointBalance(double PointBalance) {
        this.PointBalance = PointBalance;
    }

    public boolean getClosed() {
        return this.Closed;
    }

    public void setClosed(boolean Closed) {
        this.Closed = Closed;
    }

    public boolean getTransProof() {
        return this.TransProof;
    }

    public void setTransProof(boolean TransProof) {
        this.TransProof = TransProof;
    }

    public String getMemberPwd() {
        return this.MemberPwd;
    }

    public void setMemberPwd(String MemberPwd) {
        this.MemberPwd = MemberPwd;
    }

    public int getDeductionPoint() {
        return this.DeductionPoint;
    }

    public void setDeductionPoint(int DeductionPoint) {
        this.DeductionPoint = DeductionPoint;
    }

}
