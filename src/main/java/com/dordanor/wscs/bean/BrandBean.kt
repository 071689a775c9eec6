/*
 * Groups a list of Value entries under a firstletter string.
 */
package com.dordanor.wscs.bean

class BrandBean(var firstletter: String, var content: List<Value> )
