package com.gm.grasp.pos.message

//会员绑定成功
class BindSuccessMessage
