package com.gm.grasp.pos.message

//选择了会员
class ChooseVipMessage{
}
