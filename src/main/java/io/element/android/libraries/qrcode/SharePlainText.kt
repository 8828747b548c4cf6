package io.element.android.libraries.qrcode

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Opens the share sheet, titled [chooserTitle], for [text]; from outside an activity the sheet starts a task of its own. */
fun Context.startSharePlainTextIntent(chooserTitle: String?, text: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    val chooser = Intent.createChooser(send, chooserTitle)
    if (this !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(chooser)
}
