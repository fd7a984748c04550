package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbPayWayDao;
import com.gm.grasp.pos.db.gen.DbSCProductDao;
import com.gm.grasp.pos.db.gen.DbVipDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Local bill (草台单). Its lines, payments and the member attached to it are stored in their own
 * tables and load lazily by bill id. A bill flagged isDelete stays in the table but is skipped by
 * the bill queries of DbHelper.
 */
public class DbSCBill implements Cloneable {

    public static final long serialVersionUID = 1L;
    private Long id;
    private long createUserId;
    private String billNumber;
    private int cardNum; //牌号
    private boolean isDelete;
    private int state; //LocalBillState
    private String remark;
    private Date createTime;
    private List<DbSCProduct> scProducts;
    private List<DbPayWay> payWays;
    private List<DbVip> dbVip;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public DbSCBill(Long id, long createUserId, String billNumber, int cardNum, boolean isDelete, int state, String remark, Date createTime) {
        this.id = id;
        this.createUserId = createUserId;
        this.billNumber = billNumber;
        this.cardNum = cardNum;
        this.isDelete = isDelete;
        this.state = state;
        this.remark = remark;
        this.createTime = createTime;
    }

    public DbSCBill() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateUserId() {
        return this.createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public String getBillNumber() {
        return this.billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public int getCardNum() {
        return this.cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public boolean getIsDelete() {
        return this.isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbSCProduct> getScProducts() {
        if (scProducts == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbSCProductDao targetDao = daoSession.getDbSCProductDao();
            List<DbSCProduct> scProductsNew = targetDao._queryDbSCBill_ScProducts(id);
            synchronized (this) {
                if (scProducts == null) {
                    scProducts = scProductsNew;
                }
            }
        }
        return scProducts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetScProducts() {
        scProducts = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbPayWay> getPayWays() {
        if (payWays == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbPayWayDao targetDao = daoSession.getDbPayWayDao();
            List<DbPayWay> payWaysNew = targetDao._queryDbSCBill_PayWays(id);
            synchronized (this) {
                if (payWays == null) {
                    payWays = payWaysNew;
                }
            }
        }
        return payWays;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPayWays() {
        payWays = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbVip> getDbVip() {
        if (dbVip == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbVipDao targetDao = daoSession.getDbVipDao();
            List<DbVip> dbVipNew = targetDao._queryDbSCBill_DbVip(id);
            synchronized (this) {
                if (dbVip == null) {
                    dbVip = dbVipNew;
                }
            }
        }
        return dbVip;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDbVip() {
        dbVip = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Copies the bill and each line already loaded, so quantities changed on the copy's lines do
     * not reach the original's. Lines not loaded yet are queried by the copy on first access.
     */
    public DbSCBill clone() {
        DbSCBill model = null;
        try {
            model = (DbSCBill) super.clone();
            if (scProducts != null) {
                List<DbSCProduct> products = new ArrayList<>();
                for (DbSCProduct product : scProducts) {
                    products.add(product.clone());
                }
                model.scProducts = products;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

}
