/*
 * Holds a make-way choice carrying two parent keys, scProdId and scBundleProdId. It also carries
 * the make-way id and name, an integer extra type code, an extra fee and a separate discount fee.
 * Compared with DbProdMakeWay it adds discountFee and the second parent key. clone returns a
 * field-by-field copy but is protected, so only code in this package or a subclass can call it.
 */
package com.gm.grasp.pos.db.entity;

public class DbSCProdMakeWay implements Cloneable {

    public static final long serialVersionUID = 1L;
    private Long id;
    private Long makeWayId;
    private String makeWayName;
    private int extraType;
    private double extraFee;
    /**
     * Stored separately from extraFee; nothing in this class combines the two amounts.
     */
    private double discountFee;
    /**
     * Both parent keys are boxed and may each be null; nothing here requires either one to be set.
     */
    private Long scProdId;
    private Long scBundleProdId;


    /**
     * Protected rather than public, so callers outside this package cannot copy an instance
     * directly. super.clone copies every field as is, and because Cloneable is implemented, the
     * catch branch that would leave null is not taken.
     */
    protected DbSCProdMakeWay clone() {
        DbSCProdMakeWay model = null;
        try
        {
            model = (DbSCProdMakeWay)super.clone();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * Arguments follow field order, with discountFee placed between extraFee and the two parent
     * keys.
     */
    public DbSCProdMakeWay(Long id, Long makeWayId, String makeWayName, int extraType, double extraFee, double discountFee, Long scProdId, Long scBundleProdId) {
        this.id = id;
        this.makeWayId = makeWayId;
        this.makeWayName = makeWayName;
        this.extraType = extraType;
        this.extraFee = extraFee;
        this.discountFee = discountFee;
        this.scProdId = scProdId;
        this.scBundleProdId = scBundleProdId;
    }

    /**
     * Leaves both parent keys and id null, and the fees at 0.
     */
    public DbSCProdMakeWay() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getMakeWayId() {
        return this.makeWayId;
    }

    public void setMakeWayId(Long makeWayId) {
        this.makeWayId = makeWayId;
    }

    public String getMakeWayName() {
        return this.makeWayName;
    }

    public void setMakeWayName(String makeWayName) {
        this.makeWayName = makeWayName;
    }

    public int getExtraType() {
        return this.extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public double getExtraFee() {
        return this.extraFee;
    }

    public void setExtraFee(double extraFee) {
        this.extraFee = extraFee;
    }

    public double getDiscountFee() {
        return this.discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    public Long getScProdId() {
        return this.scProdId;
    }

    public void setScProdId(Long scProdId) {
        this.scProdId = scProdId;
    }

    public Long getScBundleProdId() {
        return this.scBundleProdId;
    }

    public void setScBundleProdId(Long scBundleProdId) {
        this.scBundleProdId = scBundleProdId;
    }

}
