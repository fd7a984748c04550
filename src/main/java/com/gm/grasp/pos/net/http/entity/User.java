/*
 * Holds a user's account data as plain fields: ids, code and name, discount limits, flags for
 * takeout service and petty cash, a shift key, a store record, store configuration and takeout
 * shop bindings. Two nested classes carry the store record (StoreInfo) and each takeout platform
 * binding (TakeoutShopInfoBean). The one method with logic is getRightList. It turns the
 * comma-separated RightList text into a new List of Long on every call, so the string is the only
 * stored form and parse errors surface only when it is read.
 */
package com.gm.grasp.pos.net.http.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class User {

    private String AppId;
    /**
     * The accessors for this field are named isOpenTakeoutService and setOpenTakeoutService,
     * without the Is prefix of the field; it reads false until set.
     */
    private boolean IsOpenTakeoutService;

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public boolean isOpenTakeoutService() {
        return IsOpenTakeoutService;
    }

    public void setOpenTakeoutService(boolean openTakeoutService) {
        IsOpenTakeoutService = openTakeoutService;
    }

    /**
     * Plain flag, false until set; nothing in this class reads it.
     */
    private boolean CanInputPettyCash;

    public double getProductMinDiscountRate() {
        return ProductMinDiscountRate;
    }

    public void setProductMinDiscountRate(double productMinDiscountRate) {
        ProductMinDiscountRate = productMinDiscountRate;
    }

    public double getBillMaxDiscountTotal() {
        return BillMaxDiscountTotal;
    }

    public void setBillMaxDiscountTotal(double billMaxDiscountTotal) {
        BillMaxDiscountTotal = billMaxDiscountTotal;
    }

    /**
     * Both limits default to 0.0 and are stored without any range check, so callers that apply
     * them must handle that default.
     */
    private double ProductMinDiscountRate;
    private double BillMaxDiscountTotal;

    public boolean isCanInputPettyCash() {
        return CanInputPettyCash;
    }

    public void setCanInputPettyCash(boolean canInputPettyCash) {
        CanInputPettyCash = canInputPettyCash;
    }

    /**
     * The field shares its name with the nested StoreInfo class. Java keeps type names and
     * variable names apart, so this declares a field of the nested type, which the accessors below
     * spell out with its full name.
     */
    private StoreInfo StoreInfo;

    public com.gm.grasp.pos.net.http.entity.User.StoreInfo getStoreInfo() {
        return StoreInfo;
    }

    public void setStoreInfo(com.gm.grasp.pos.net.http.entity.User.StoreInfo storeInfo) {
        this.StoreInfo = storeInfo;
    }

    /**
     * Plain int that reads 0 until set; its accessors sit at the end of the class.
     */
    private int BusinessType;

    /**
     * UserId here is a long, while TakeoutShopInfoBean.UserId is a String, so comparing them needs
     * a conversion.
     */
    private long UserId;
    private long RoleId;
    private String Code;
    private String Name;
    /**
     * Kept as raw text; no date parsing happens in this class.
     */
    private String DailySettleEndDate;
    /**
     * Null until set. The getter hands back this same list, so changes made through it alter this
     * User.
     */
    private List<TakeoutShopInfoBean> TakeoutShopInfo;

    public long getRoleId() {
        return RoleId;
    }

    public void setRoleId(long roleId) {
        RoleId = roleId;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getDailySettleEndDate() {
        return DailySettleEndDate;
    }

    public void setDailySettleEndDate(String dailySettleEndDate) {
        DailySettleEndDate = dailySettleEndDate;
    }

    /**
     * The accessor name differs from the field name TakeoutShopInfo; anything that maps by field
     * name sees TakeoutShopInfo.
     */
    public List<TakeoutShopInfoBean> getTakeoutShopInfoBeanList() {
        return TakeoutShopInfo;
    }

    public void setTakeoutShopInfoBeanList(List<TakeoutShopInfoBean> takeoutShopInfoBeanList) {
        this.TakeoutShopInfo = takeoutShopInfoBeanList;
    }

    // RightList is stored as comma-separated ids
    public List<Long> getRightList() {
        // A new list is built on each call, so callers may change it freely, and repeated calls
        // parse the text again.
        List<Long> list = new ArrayList<>();
        // Null or empty text gives an empty list instead of an error.
        if (!TextUtils.isEmpty(RightList)) {
            // Example: "3,7,12" yields [3, 7, 12], and "3,7," also yields [3, 7] because split
            // drops trailing empty strings.
            String[] strings = RightList.split(",");
            if (strings != null && strings.length > 0) {
                for (String num : strings) {
                    // Each piece is parsed without trimming, so "3, 7" or "3,,7" throws
                    // NumberFormatException out of this getter. A value outside the long range
                    // throws the same way.
                    list.add(Long.parseLong(num));
                }
            }
        }
        return list;
    }

    /**
     * Stores the text unchanged; a bad id is not detected here but on the next getRightList call.
     */
    public void setRightList(String RightList) {
        this.RightList = RightList;
    }

    /**
     * One takeout shop binding per list entry: platform, shop id and user id as Strings, an auth
     * secret, a local StoreId, an int Id and an int Type, plus several loosely typed Object
     * fields. It has no logic of its own.
     */
    public static class TakeoutShopInfoBean {

        private String Platform;
        private String AuthSecret;
        private String ShopId;
        private String UserId;
        /**
         * Id is an int while StoreId is a long, so the two are not interchangeable.
         */
        private int Id;
        /**
         * These five fields are typed Object, so each holds whatever value was set and callers
         * must check or cast it before use.
         */
        private Object StoreName;
        private Object StoreCode;
        private Object Address;
        private Object LinkPhone;
        private Object BindName;
        private long StoreId;
        private String ContractName;
        private int Type;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public Object getStoreName() {
            return StoreName;
        }

        public void setStoreName(Object StoreName) {
            this.StoreName = StoreName;
        }

        public Object getStoreCode() {
            return StoreCode;
        }

        public void setStoreCode(Object StoreCode) {
            this.StoreCode = StoreCode;
        }

        public Object getAddress() {
            return Address;
        }

        public void setAddress(Object Address) {
            this.Address = Address;
        }

        public Object getLinkPhone() {
            return LinkPhone;
        }

        public void setLinkPhone(Object LinkPhone) {
            this.LinkPhone = LinkPhone;
        }

        public Object getBindName() {
            return BindName;
        }

        public void setBindName(Object BindName) {
            this.BindName = BindName;
        }

        public long getStoreId() {
            return StoreId;
        }

        public void setStoreId(long StoreId) {
            this.StoreId = StoreId;
        }

        public String getAuthSecret() {
            return AuthSecret;
        }

        public void setAuthSecret(String AuthSecret) {
            this.AuthSecret = AuthSecret;
        }

        public String getShopId() {
            return ShopId;
        }

        public void setShopId(String ShopId) {
            this.ShopId = ShopId;
        }

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String UserId) {
            this.UserId = UserId;
        }

        public String getPlatform() {
            return Platform;
        }

        public void setPlatform(String Platform) {
            this.Platform = Platform;
        }

        public String getContractName() {
            return ContractName;
        }

        public void setContractName(String ContractName) {
            this.ContractName = ContractName;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }
    }

    /**
     * Store record with ids and audit values, names and codes, contact and address text, location
     * as Strings, and boolean state flags. Many fields are typed Object and need a check or cast
     * before use. It has only plain accessors.
     */
    public static class StoreInfo {

        private long Id;
        private String CreateTime;
        private long Creator;
        private Object Platform;
        private Object ShopId;
        private String BindName;
        private Object AddProductIds;
        private Object NotAddProductIds;
        private Object GraspPayName;
        private Object GraspPayAccount;
        private Object ImageData;
        private Object StoreAreaCode;
        private Object StoreAreaName;
        private Object AboutName;
        /**
         * ClosedName, CloseOperate and IsOnlineName are separate Strings; nothing here keeps them
         * in step with the Closed and IsOnline flags.
         */
        private String ClosedName;
        private String CloseOperate;
        private Object StoreOnline;
        private Object StoreProductList;
        private String IsOnlineName;
        private Object BrandName;
        private long StoreAreaId;
        private Object GraspPayId;
        private String LinkMan;
        private String LinkPhone;
        /**
         * Its getter is isIsOnline, which keeps the Is of the field name.
         */
        private boolean IsOnline;
        private Object Province;
        private Object City;
        private Object Zone;
        private String Address;
        private String Remark;
        private String Code;
        private String Name;
        private String PYCode;
        private boolean Deleted;
        private boolean Closed;
        /**
         * Sort is text, so any ordering by it compares characters: "10" comes before "9".
         */
        private String Sort;
        private long Updator;
        private String UpdateTime;
        private Object IsInitialStock;
        /**
         * Longitude and Latitude are Strings and must be parsed before any numeric use.
         */
        private String Longitude;
        private String Latitude;
        private String Image;
        private String Description;
        private long BrandId;

        public long getId() {
            return Id;
        }

        public void setId(long Id) {
            this.Id = Id;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public long getCreator() {
            return Creator;
        }

        public void setCreator(long Creator) {
            this.Creator = Creator;
        }

        public Object getPlatform() {
            return Platform;
        }

        public void setPlatform(Object Platform) {
            this.Platform = Platform;
        }

        public Object getShopId() {
            return ShopId;
        }

        public void setShopId(Object ShopId) {
            this.ShopId = ShopId;
        }

        public String getBindName() {
            return BindName;
        }

        public void setBindName(String BindName) {
            this.BindName = BindName;
        }

        public Object getAddProductIds() {
            return AddProductIds;
        }

        public void setAddProductIds(Object AddProductIds) {
            this.AddProductIds = AddProductIds;
        }

        public Object getNotAddProductIds() {
            return NotAddProductIds;
        }

        public void setNotAddProductIds(Object NotAddProductIds) {
            this.NotAddProductIds = NotAddProductIds;
        }

        public Object getGraspPayName() {
            return GraspPayName;
        }

        public void setGraspPayName(Object GraspPayName) {
            this.GraspPayName = GraspPayName;
        }

        public Object getGraspPayAccount() {
            return GraspPayAccount;
        }

        public void setGraspPayAccount(Object GraspPayAccount) {
            this.GraspPayAccount = GraspPayAccount;
        }

        public Object getImageData() {
            return ImageData;
        }

        public void setImageData(Object ImageData) {
            this.ImageData = ImageData;
        }

        public Object getStoreAreaCode() {
            return StoreAreaCode;
        }

        public void setStoreAreaCode(Object StoreAreaCode) {
            this.StoreAreaCode = StoreAreaCode;
        }

        public Object getStoreAreaName() {
            return StoreAreaName;
        }

        public void setStoreAreaName(Object StoreAreaName) {
            this.StoreAreaName = StoreAreaName;
        }

        public Object getAboutName() {
            return AboutName;
        }

        public void setAboutName(Object AboutName) {
            this.AboutName = AboutName;
        }

        public String getClosedName() {
            return ClosedName;
        }

        public void setClosedName(String ClosedName) {
            this.ClosedName = ClosedName;
        }

        public String getCloseOperate() {
            return CloseOperate;
        }

        public void setCloseOperate(String CloseOperate) {
            this.CloseOperate = CloseOperate;
        }

        public Object getStoreOnline() {
            return StoreOnline;
        }

        public void setStoreOnline(Object StoreOnline) {
            this.StoreOnline = StoreOnline;
        }

        public Object getStoreProductList() {
            return StoreProductList;
        }

        public void setStoreProductList(Object StoreProductList) {
            this.StoreProductList = StoreProductList;
        }

        public String getIsOnlineName() {
            return IsOnlineName;
        }

        public void setIsOnlineName(String IsOnlineName) {
            this.IsOnlineName = IsOnlineName;
        }

        public Object getBrandName() {
            return BrandName;
        }

        public void setBrandName(Object BrandName) {
            this.BrandName = BrandName;
        }

        public long getStoreAreaId() {
            return StoreAreaId;
        }

        public void setStoreAreaId(long StoreAreaId) {
            this.StoreAreaId = StoreAreaId;
        }

        public Object getGraspPayId() {
            return GraspPayId;
        }

        public void setGraspPayId(Object GraspPayId) {
            this.GraspPayId = GraspPayId;
        }

        public String getLinkMan() {
            return LinkMan;
        }

        public void setLinkMan(String LinkMan) {
            this.LinkMan = LinkMan;
        }

        public String getLinkPhone() {
            return LinkPhone;
        }

        public void setLinkPhone(String LinkPhone) {
            this.LinkPhone = LinkPhone;
        }

        public boolean isIsOnline() {
            return IsOnline;
        }

        public void setIsOnline(boolean IsOnline) {
            this.IsOnline = IsOnline;
        }

        public Object getProvince() {
            return Province;
        }

        public void setProvince(Object Province) {
            this.Province = Province;
        }

        public Object getCity() {
            return City;
        }

        public void setCity(Object City) {
            this.City = City;
        }

        public Object getZone() {
            return Zone;
        }

        public void setZone(Object Zone) {
            this.Zone = Zone;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getRemark() {
            return Remark;
        }

        public void setRemark(String Remark) {
            this.Remark = Remark;
        }

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getPYCode() {
            return PYCode;
        }

        public void setPYCode(String PYCode) {
            this.PYCode = PYCode;
        }

        public boolean isDeleted() {
            return Deleted;
        }

        public void setDeleted(boolean Deleted) {
            this.Deleted = Deleted;
        }

        public boolean isClosed() {
            return Closed;
        }

        public void setClosed(boolean Closed) {
            this.Closed = Closed;
        }

        public String getSort() {
            return Sort;
        }

        public void setSort(String Sort) {
            this.Sort = Sort;
        }

        public String getUpdateTime() {
            return UpdateTime;
        }

        public void setUpdateTime(String UpdateTime) {
            this.UpdateTime = UpdateTime;
        }

        public long getUpdator() {
            return Updator;
        }

        public void setUpdator(long Updator) {
            this.Updator = Updator;
        }

        public Object getIsInitialStock() {
            return IsInitialStock;
        }

        public void setIsInitialStock(Object IsInitialStock) {
            this.IsInitialStock = IsInitialStock;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public String getImage() {
            return Image;
        }

        public void setImage(String Image) {
            this.Image = Image;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public long getBrandId() {
            return BrandId;
        }

        public void setBrandId(long BrandId) {
            this.BrandId = BrandId;
        }
    }

    /**
     * GraspPayID here is a String, while StoreInfo.GraspPayId is an Object with different casing;
     * they are separate fields.
     */
    private String GraspPayID;
    private String Account;
    private String ShiftKey;
    /**
     * Raw comma-separated text, written by setRightList and read only through getRightList.
     */
    private String RightList;
    /**
     * StoreConfig is not imported, so it is a type from this same package; the field has the same
     * name as that type.
     */
    private StoreConfig StoreConfig;

    public String getGraspPayID() {
        return GraspPayID;
    }

    public void setGraspPayID(String GraspPayID) {
        this.GraspPayID = GraspPayID;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getShiftKey() {
        return ShiftKey;
    }

    public void setShiftKey(String ShiftKey) {
        this.ShiftKey = ShiftKey;
    }

    public StoreConfig getStoreConfig() {
        return StoreConfig;
    }

    public void setStoreConfig(StoreConfig StoreConfig) {
        this.StoreConfig = StoreConfig;
    }

    /**
     * Returns the int set through setBusinessType, or 0 by default.
     */
    public int getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(int businessType) {
        BusinessType = businessType;
    }
}
