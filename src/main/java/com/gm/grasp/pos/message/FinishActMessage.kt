package com.gm.grasp.pos.message

//关闭所有界面
class FinishActMessage
