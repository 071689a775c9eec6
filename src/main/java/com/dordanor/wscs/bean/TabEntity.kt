/*
 * Supplies a tab layout with each tab's title and its selected and unselected icon ids through
 * CustomTabEntity; the title stays mutable.
 */
package com.dordanor.wscs.bean

import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(var title:String,private val selectedIcon:Int,private val unSelectedIcon:Int):CustomTabEntity {
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }
}
