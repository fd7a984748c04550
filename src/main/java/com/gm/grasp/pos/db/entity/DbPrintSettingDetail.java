/*
 * Holds one set of print options attached to a print setting record through dbPrintSettingId. The
 * values form two parallel groups of four fields, one prefixed makeOrder and one prefixed
 * passOrder. Each group has an on/off flag, a store printer id, an integer type code and an
 * integer count. Nothing here links the two groups or checks the values, and each field is read
 * and written through its own getter and setter.
 */
package com.gm.grasp.pos.db.entity;

public class DbPrintSettingDetail {

    /**
     * Boxed so it can be null, unlike every other field here, each of which falls back to 0 or
     * false when unset.
     */
    private Long id;
    /**
     * Key of the owning print setting record; as a primitive long it reads 0 when never assigned.
     */
    private long dbPrintSettingId;
    /**
     * First group: the flag tells whether the make-order output is enabled, and the next three
     * fields give its printer id, type code and count.
     */
    private boolean isPrintMakeOrder;
    private long makeOrderStorePrintId;
    private int makeOrderPrintType;
    private int makeOrderPrintNumber;
    /**
     * Second group, laid out the same way as the first, for the pass-order output.
     */
    private boolean isPrintPassOrder;
    private long passOrderStorePrintId;
    private int passOrderPrintType;
    private int passOrderPrintNumber;

    /**
     * Arguments follow the field declaration order, so the make-order group must be passed before
     * the pass-order group.
     */
    public DbPrintSettingDetail(Long id, long dbPrintSettingId, boolean isPrintMakeOrder, long makeOrderStorePrintId, int makeOrderPrintType, int makeOrderPrintNumber, boolean isPrintPassOrder, long passOrderStorePrintId, int passOrderPrintType, int passOrderPrintNumber) {
        this.id = id;
        this.dbPrintSettingId = dbPrintSettingId;
        this.isPrintMakeOrder = isPrintMakeOrder;
        this.makeOrderStorePrintId = makeOrderStorePrintId;
        this.makeOrderPrintType = makeOrderPrintType;
        this.makeOrderPrintNumber = makeOrderPrintNumber;
        this.isPrintPassOrder = isPrintPassOrder;
        this.passOrderStorePrintId = passOrderStorePrintId;
        this.passOrderPrintType = passOrderPrintType;
        this.passOrderPrintNumber = passOrderPrintNumber;
    }

    /**
     * Leaves id null and every other field at 0 or false until the setters are called.
     */
    public DbPrintSettingDetail() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getDbPrintSettingId() {
        return this.dbPrintSettingId;
    }

    public void setDbPrintSettingId(long dbPrintSettingId) {
        this.dbPrintSettingId = dbPrintSettingId;
    }

    public boolean getIsPrintMakeOrder() {
        return this.isPrintMakeOrder;
    }

    public void setIsPrintMakeOrder(boolean isPrintMakeOrder) {
        this.isPrintMakeOrder = isPrintMakeOrder;
    }

    public long getMakeOrderStorePrintId() {
        return this.makeOrderStorePrintId;
    }

    public void setMakeOrderStorePrintId(long makeOrderStorePrintId) {
        this.makeOrderStorePrintId = makeOrderStorePrintId;
    }

    public int getMakeOrderPrintType() {
        return this.makeOrderPrintType;
    }

    public void setMakeOrderPrintType(int makeOrderPrintType) {
        this.makeOrderPrintType = makeOrderPrintType;
    }

    public int getMakeOrderPrintNumber() {
        return this.makeOrderPrintNumber;
    }

    public void setMakeOrderPrintNumber(int makeOrderPrintNumber) {
        this.makeOrderPrintNumber = makeOrderPrintNumber;
    }

    public boolean getIsPrintPassOrder() {
        return this.isPrintPassOrder;
    }

    public void setIsPrintPassOrder(boolean isPrintPassOrder) {
        this.isPrintPassOrder = isPrintPassOrder;
    }

    public long getPassOrderStorePrintId() {
        return this.passOrderStorePrintId;
    }

    public void setPassOrderStorePrintId(long passOrderStorePrintId) {
        this.passOrderStorePrintId = passOrderStorePrintId;
    }

    public int getPassOrderPrintType() {
        return this.passOrderPrintType;
    }

    public void setPassOrderPrintType(int passOrderPrintType) {
        this.passOrderPrintType = passOrderPrintType;
    }

    public int getPassOrderPrintNumber() {
        return this.passOrderPrintNumber;
    }

    public void setPassOrderPrintNumber(int passOrderPrintNumber) {
        this.passOrderPrintNumber = passOrderPrintNumber;
    }

}
