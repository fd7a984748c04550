package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbGraspPayDao;
import com.gm.grasp.pos.db.gen.DbPayWayDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * greenDAO entity for one payment line of a bill. It holds the payment way, its type, name and
 * amount, plus member card, coupon code, project, detail, credit and member point ids. It is bound
 * to a DaoSession through __setDaoSession, and after that delete, refresh and update act on its
 * row. getGraspPays lazily loads and caches its DbGraspPay rows through the session. Without a
 * session, all three row operations throw a DaoException, and so does getGraspPays while its list
 * is not yet cached.
 */
public class DbPayWay {
    public static final long serialVersionUID = 1L;
    private Long id;
    /**
     * Wrapper Longs, so bill id and timestamp can be null, while the primitive long fields below
     * read 0 when never set.
     */
    private Long billId;
    private Long timestamp;
    private long PaymentWayId;
    private long PayWayType;
    private String PaymentWayName;
    private double PayAmount;
    private long MemberCardId;
    private String CopuerCode;
    private long ProjectId;
    private long PayDetailId;

    //挂账信息
    private long CreditUserId;//挂账用户
    private long CreditCheckOutId;
    private long MemberPointId;

    /**
     * Cached child list: null means not yet loaded. getGraspPays fills it and resetGraspPays
     * clears it.
     */
    private List<DbGraspPay> graspPays;

    /**
     * Sets only persisted columns. The entity starts detached, with no session and an empty cache,
     * until __setDaoSession is called.
     */
    public DbPayWay(Long id, Long billId, Long timestamp, long PaymentWayId, long PayWayType, String PaymentWayName, double PayAmount, long MemberCardId, String CopuerCode, long ProjectId, long PayDetailId, long CreditUserId, long CreditCheckOutId, long MemberPointId) {
        this.id = id;
        this.billId = billId;
        this.timestamp = timestamp;
        this.PaymentWayId = PaymentWayId;
        this.PayWayType = PayWayType;
        this.PaymentWayName = PaymentWayName;
        this.PayAmount = PayAmount;
        this.MemberCardId = MemberCardId;
        this.CopuerCode = CopuerCode;
        this.ProjectId = ProjectId;
        this.PayDetailId = PayDetailId;
        this.CreditUserId=CreditUserId;
        this.CreditCheckOutId=CreditCheckOutId;
        this.MemberPointId=MemberPointId;
    }

    public DbPayWay() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public long getPaymentWayId() {
        return PaymentWayId;
    }

    public void setPaymentWayId(long PaymentWayId) {
        this.PaymentWayId = PaymentWayId;
    }

    public long getPayWayType() {
        return PayWayType;
    }

    public void setPayWayType(long PayWayType) {
        this.PayWayType = PayWayType;
    }

    public String getPaymentWayName() {
        return PaymentWayName;
    }

    public void setPaymentWayName(String PaymentWayName) {
        this.PaymentWayName = PaymentWayName;
    }

    public double getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(double PayAmount) {
        this.PayAmount = PayAmount;
    }

    public long getMemberCardId() {
        return MemberCardId;
    }

    public void setMemberCardId(long MemberCardId) {
        this.MemberCardId = MemberCardId;
    }

    public String getCopuerCode() {
        return CopuerCode;
    }

    public void setCopuerCode(String CopuerCode) {
        this.CopuerCode = CopuerCode;
    }

    public long getProjectId() {
        return ProjectId;
    }

    public void setProjectId(long ProjectId) {
        this.ProjectId = ProjectId;
    }

    public long getPayDetailId() {
        return PayDetailId;
    }

    public void setPayDetailId(long PayDetailId) {
        this.PayDetailId = PayDetailId;
    }

    /**
     * Transient, so the session is not part of the entity's stored or serialized state and must be
     * set again through __setDaoSession.
     */
    private transient DaoSession daoSession;

    /**
     * Derived from daoSession in __setDaoSession and never set on its own, so the two are attached
     * or detached together.
     */
    private transient DbPayWayDao myDao;

    /**
     * Returns the cached list if present, even on a detached entity. Otherwise it needs a session
     * and queries DbGraspPay rows by this entity's id.
     */
    public List<DbGraspPay> getGraspPays() {
        if (graspPays == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbGraspPayDao targetDao = daoSession.getDbGraspPayDao();
            // The query runs outside the lock, so two threads may both query, but only one result
            // is kept.
            List<DbGraspPay> graspPaysNew = targetDao._queryDbPayWay_GraspPays(id);
            synchronized (this) {
                // Re-checked under the lock so a list stored by a concurrent caller is not
                // replaced by this thread's result.
                if (graspPays == null) {
                    graspPays = graspPaysNew;
                }
            }
        }
        // The same cached instance is returned on each call, so later database changes stay hidden
        // until resetGraspPays.
        return graspPays;
    }

    /**
     * Clears the cache so the next getGraspPays queries again. It is synchronized on the same
     * monitor as the store in getGraspPays.
     */
    public synchronized void resetGraspPays() {
        graspPays = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // A detached entity, one whose session was never set or was set to null, cannot be deleted
        // through itself.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: delete, refresh and update then throw, and
        // getGraspPays throws once its cache is empty.
        myDao = daoSession != null ? daoSession.getDbPayWayDao() : null;
    }

    public long getCreditUserId() {
        return CreditUserId;
    }

    /**
     * The setter parameter is lower-case while the field is capitalized, so no this is needed.
     */
    public void setCreditUserId(long creditUserId) {
        CreditUserId = creditUserId;
    }

    public long getCreditCheckOutId() {
        return CreditCheckOutId;
    }

    public void setCreditCheckOutId(long creditCheckOutId) {
        CreditCheckOutId = creditCheckOutId;
    }

    public long getMemberPointId() {
        return MemberPointId;
    }

    public void setMemberPointId(long memberPointId) {
        MemberPointId = memberPointId;
    }
}
