// Stand-in for Anko (org.jetbrains.anko.support.v4): only the members this app calls.
package org.jetbrains.anko.support.v4

import android.support.v4.app.Fragment
import android.widget.Toast

fun Fragment.toast(message: CharSequence) {
    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
}
