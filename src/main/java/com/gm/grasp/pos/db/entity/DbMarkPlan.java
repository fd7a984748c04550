/*
 * Holds one bill-level marketing plan with its validity window, product and member types, plus two
 * child lists loaded on demand. Scalar fields are stored as given. The plan details and standard
 * ids are fetched through the DaoSession attached by __setDaoSession, using this row's id as the
 * key, and stay cached in their fields until the matching reset method clears them. A plan built
 * with either constructor has no session, so asking it for a child list before one is attached
 * throws DaoException.
 */
package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbMarkPlanDetailDao;
import com.gm.grasp.pos.db.gen.DbMarkPlanStandardIdDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Bill marketing plan (满减方案). Its steps and, when isAllStandard is false, the standards it applies to
 * are child rows keyed by this row's id.
 */
public class DbMarkPlan {

    /**
     * Boxed Long, and it is also the key passed to both child queries, so it must be set before
     * either list is first read.
     */
    private Long id;
    private long projectId;
    private int projectType;
    private String projectName;
    private String projectCode;
    private long beginDate;
    private long endDate;
    private String beginTime;
    private String endTime;
    private String period;
    private String periodDay;
    private long productId;
    private String productName;
    /**
     * Because the field is named isAllStandard, its accessors are getIsAllStandard and
     * setIsAllStandard rather than the usual boolean getter and setter names.
     */
    private boolean isAllStandard;
    private String memberTypeIdStr;
    /**
     * A null list means not loaded yet, while an empty list means loaded with no rows. Neither
     * constructor sets these two lists.
     */
    private List<DbMarkPlanDetail> marketingPlanDetails;
    private List<DbMarkPlanStandardId> standardIds;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Takes the 15 stored fields but not the child lists or the session, so those start null.
     */
    public DbMarkPlan(Long id, long projectId, int projectType, String projectName, String projectCode, long beginDate, long endDate, String beginTime, String endTime, String period, String periodDay, long productId, String productName, boolean isAllStandard, String memberTypeIdStr) {
        this.id = id;
        this.projectId = projectId;
        this.projectType = projectType;
        this.projectName = projectName;
        this.projectCode = projectCode;
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.period = period;
        this.periodDay = periodDay;
        this.productId = productId;
        this.productName = productName;
        this.isAllStandard = isAllStandard;
        this.memberTypeIdStr = memberTypeIdStr;
    }

    public DbMarkPlan() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getProjectId() {
        return this.projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public int getProjectType() {
        return this.projectType;
    }

    public void setProjectType(int projectType) {
        this.projectType = projectType;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectCode() {
        return this.projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public long getBeginDate() {
        return this.beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return this.endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPeriod() {
        return this.period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriodDay() {
        return this.periodDay;
    }

    public void setPeriodDay(String periodDay) {
        this.periodDay = periodDay;
    }

    public long getProductId() {
        return this.productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean getIsAllStandard() {
        return this.isAllStandard;
    }

    public void setIsAllStandard(boolean isAllStandard) {
        this.isAllStandard = isAllStandard;
    }

    public String getMemberTypeIdStr() {
        return this.memberTypeIdStr;
    }

    public void setMemberTypeIdStr(String memberTypeIdStr) {
        this.memberTypeIdStr = memberTypeIdStr;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbMarkPlanDetail> getMarketingPlanDetails() {
        // Fast path: once the field is non-null, the cached list is returned with no query and no
        // lock.
        if (marketingPlanDetails == null) {
            // Copied to a local so the null check and the DAO lookup below use the same session,
            // even if __setDaoSession runs in between.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbMarkPlanDetailDao targetDao = daoSession.getDbMarkPlanDetailDao();
            // The query runs outside the lock, so two threads may both query. The re-check below
            // keeps only the first result, so every caller gets the same list object.
            List<DbMarkPlanDetail> marketingPlanDetailsNew = targetDao._queryDbMarkPlan_MarketingPlanDetails(id);
            synchronized (this) {
                if (marketingPlanDetails == null) {
                    marketingPlanDetails = marketingPlanDetailsNew;
                }
            }
        }
        return marketingPlanDetails;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMarketingPlanDetails() {
        // Only drops the cached list. The next get queries again, which needs a session still
        // attached.
        marketingPlanDetails = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbMarkPlanStandardId> getStandardIds() {
        // Same lazy load as the plan details, but through the standard id DAO and likewise keyed
        // by this row's id.
        if (standardIds == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbMarkPlanStandardIdDao targetDao = daoSession.getDbMarkPlanStandardIdDao();
            List<DbMarkPlanStandardId> standardIdsNew = targetDao._queryDbMarkPlan_StandardIds(id);
            synchronized (this) {
                if (standardIds == null) {
                    standardIds = standardIdsNew;
                }
            }
        }
        return standardIds;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetStandardIds() {
        standardIds = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Must run before the first read of either child list, or the getters throw. Setting null
        // later blocks further loads but leaves lists already cached readable.
        this.daoSession = daoSession;
    }

}
