/*
 * Declares both sides of the shopping cart screen. View, which also takes the BaseView and
 * ToastView members, receives the bill, its total price and category-grouped product rows,
 * marketing plan lists, and finish or bill-update signals. Presenter takes bill, cart-product,
 * product and standard entities to load, reload, reprice, discount, gift, refund, clear and update
 * a cart. None of the Presenter methods returns a value, so every result must reach the screen
 * some other way.
 */
package com.gm.grasp.pos.ui.shoppingcart

import com.gm.grasp.pos.adapter.model.SCChildProduct
import com.gm.grasp.pos.adapter.model.SCGroupCategory
import com.gm.grasp.pos.base.BaseExListViewAdapter
import com.gm.grasp.pos.base.BasePresenter
import com.gm.grasp.pos.base.BaseView
import com.gm.grasp.pos.db.entity.DbMark
import com.gm.grasp.pos.db.entity.DbProdStandard
import com.gm.grasp.pos.db.entity.DbProduct
import com.gm.grasp.pos.db.entity.DbSCBill
import com.gm.grasp.pos.db.entity.DbSCProduct
import com.gm.grasp.pos.net.http.entity.Vip
import com.gm.grasp.pos.view.viewinterface.ToastView

interface ShoppingCartContract {

    interface View : BaseView, ToastView {
        /**
         * Each ExDataModel pairs one SCGroupCategory group with its SCChildProduct children, the
         * shape BaseExListViewAdapter expects for an expandable list; totalPrice comes as a
         * separate Double, not inside the bill.
         */
        fun setCategoryModelList(scBill: DbSCBill, totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>)

        /**
         * Takes exactly the same arguments as setCategoryModelList, so an implementation can tell
         * the two cases apart only by which method is called.
         */
        fun reSetCategoryModelList(scBill: DbSCBill, totalPrice: Double, categoryModels: ArrayList<BaseExListViewAdapter.ExDataModel<SCGroupCategory, SCChildProduct>>)

        /**
         * The list is nullable, so an implementation must handle null as well as an empty list.
         */
        fun setMarkPlanList(markPlanList: List<DbMark>?)

        fun doFinish()

        /**
         * Passes only the bill id, not a DbSCBill, so the receiver must look the bill up itself.
         */
        fun updateScBill(scBillId: Long)
    }

    /**
     * Extends BasePresenter, so an implementation must provide these cart operations along with
     * BasePresenter's own members.
     */
    interface Presenter : BasePresenter {
        /**
         * 加载购物车单子详情数据
         *
         * @param mSCBillId
         */
        fun loadBill(mSCBillId: Long)

        /**
         * 修改折扣
         *
         * @param scProduct
         * @param newDiscount
         */
        fun modifyDiscount(scProduct: DbSCProduct, newDiscount: Double)

        /**
         * 修改时价
         *
         * @param scProduct
         * @param newPrice
         */
        fun modifyPrice(scProduct: DbSCProduct, newPrice: Double)

        /**
         * 保存赠品
         */
        fun saveGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double)

        /**
         * 退菜
         * @param scProduct
         */
        fun refundDish(scBill: DbSCBill, scProduct: DbSCProduct)

        /**
         * 加载营销方案列表
         */
        fun loadMarketingPlanList(vip: Vip?)

        /**
         * 重新加载账单，保持数据同步
         */
        fun ReloadBill(mSCBillId: Long)

        /**
         * 清空购物车数据
         * @param scProductList
         */
        fun clearShoppingCartData(scProductList: List<DbSCProduct>)

        /**
         * 更新账单
         * @param bill
         */
        fun updateBill(bill: DbSCBill)

        /**
         * 保存订单明细操作
         * @param scBill
         * @param product
         * @param count
         * @param standard
         * @param projectId
         */
        fun addGiftToShoppingCart(scBill: DbSCBill, product: DbProduct, count: Double, standard: DbProdStandard, projectId: Long)

        /**
         * 取消赠品
         * @param scProduct
         * @param oriSCProdTotalPrice
         * @param giftCount
         */
        fun cancleGift(scProduct: DbSCProduct, oriSCProdTotalPrice: Double, giftCount: Double)

    }
}
