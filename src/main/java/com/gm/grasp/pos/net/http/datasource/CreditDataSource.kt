/*
 * Declares one query for a store's CreditUser list, delivered to the observer and bound to a
 * lifecycle by the transformer.
 */
package com.gm.grasp.pos.net.http.datasource

import com.gm.grasp.pos.net.http.entity.CreditUser
import com.gm.grasp.pos.net.http.observer.HttpResultObserver
import com.gm.grasp.pos.net.http.result.model.HttpResult
import com.trello.rxlifecycle2.LifecycleTransformer

interface CreditDataSource {

    fun getCreditUser(storeId: Long, lt: LifecycleTransformer<HttpResult<List<CreditUser>>>, resultObserver: HttpResultObserver<List<CreditUser>>)
}
