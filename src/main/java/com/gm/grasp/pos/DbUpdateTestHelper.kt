/*
 * Creates table TEST06 and fills it with rows read from the product tables. The caller supplies an
 * open, writable database.
 */
package com.gm.grasp.pos

import android.database.sqlite.SQLiteDatabase
import android.util.Log

fun createNewTable(db:SQLiteDatabase){
    Log.e("HR", "createNewTable")
    // A plain create table with no if-not-exists clause throws an SQLException when TEST06 already
    // exists.
    db.execSQL("create table TEST06 (_id integer primary key autoincrement, PRODUCT_ID long, CODE text, NAME text, CORRELATION_PROD_ID long, CATEGORY_ID long, CATEGORY_NAME text, STANDARD_ID long, STANDARD_NAME text,RETAIL_PRICE double,VIP_PRICE double,IS_PRINT_LABEL bit,DEPARTMENT_ID long,STATE integer,IS_BUNDLE bit,IS_TEMP bit,QTY double,BILL_ID long,IS_GIFT bit,ORIGIN_SCPROD_ID long,IS_REFUND bit,MAKE_PROJECT_ID long,PREFER_TYPE integer,USE_PRICE double,USE_DISCOUNT double)")
    // Only _id, PRODUCT_ID and RETAIL_PRICE are copied. Every other TEST06 column stays null.
    db.execSQL("insert into TEST06(_id, PRODUCT_ID, RETAIL_PRICE) select " + "DB_SCPRODUCT._id, " + "DB_SCPRODUCT.PRODUCT_ID, " + "DB_SCPROD_STANDARD.RETAIL_PRICE " + "from DB_SCPRODUCT, DB_SCPROD_STANDARD")
}
