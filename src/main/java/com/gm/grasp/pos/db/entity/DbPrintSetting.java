package com.gm.grasp.pos.db.entity;

import com.gm.grasp.pos.db.gen.DaoSession;
import com.gm.grasp.pos.db.gen.DbPrintSettingDetailDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Kitchen print setting of one department for one table area; its per-printer details are
 * DbPrintSettingDetail rows keyed by this row's id.
 */
public class DbPrintSetting {

    private Long id;
    private long tableAreaId;
    private long departmentId;
    private List<DbPrintSettingDetail> printSettingDetails;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public DbPrintSetting(Long id, long tableAreaId, long departmentId) {
        this.id = id;
        this.tableAreaId = tableAreaId;
        this.departmentId = departmentId;
    }

    public DbPrintSetting() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTableAreaId() {
        return this.tableAreaId;
    }

    public void setTableAreaId(long tableAreaId) {
        this.tableAreaId = tableAreaId;
    }

    public long getDepartmentId() {
        return this.departmentId;
    }

    public void setDepartmentId(long departmentId) {
        this.departmentId = departmentId;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target
     * entity.
     */
    public List<DbPrintSettingDetail> getPrintSettingDetails() {
        if (printSettingDetails == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DbPrintSettingDetailDao targetDao = daoSession.getDbPrintSettingDetailDao();
            List<DbPrintSettingDetail> printSettingDetailsNew = targetDao._queryDbPrintSetting_PrintSettingDetails(id);
            synchronized (this) {
                if (printSettingDetails == null) {
                    printSettingDetails = printSettingDetailsNew;
                }
            }
        }
        return printSettingDetails;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPrintSettingDetails() {
        printSettingDetails = null;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

}
