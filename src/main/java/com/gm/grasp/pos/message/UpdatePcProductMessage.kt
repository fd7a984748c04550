/*
 * Has no fields, so an instance carries no information beyond its type.
 */
package com.gm.grasp.pos.message

class UpdatePcProductMessage
