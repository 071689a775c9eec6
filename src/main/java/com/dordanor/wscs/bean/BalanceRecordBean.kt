/*
 * Holds one balance record line; every field is nullable text that starts as null.
 */
package com.dordanor.wscs.bean

class BalanceRecordBean {

    var title: String? = null
    var date: String? = null
    var money: String? = null
    var isIncrease: String? = null
}
