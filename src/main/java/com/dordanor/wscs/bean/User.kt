/*
 * A user record of mutable string fields whose id comes from the constructor uid first.
 */
package com.dordanor.wscs.bean

import com.szw.framelibrary.entities.AbsUser

class User(private val uid: String = "") : AbsUser() {


    private val userId: String = ""
    var isBindPhone = ""
    var professionaltitle = ""
    var department = ""
    var companyAddress = ""
    var company = ""
    var headerUrl = ""
    var mobile = ""
    var name = ""
    var nickname = ""
    var sex = ""
    var verifyState = ""
    var servicePhone = ""

    /**
     * A non-empty uid wins, while User() or User("") falls back to userId.
     */
    override fun getUserId(): String {
        return if (uid.length > 0) uid else userId

    }
}
