package com.gm.grasp.pos.message

/**
 * 刷新购物车Message
 */
class RefreshShoppingCartMessage
