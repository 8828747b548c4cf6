package io.element.android.libraries.androidutils.system

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * Opens [url] in an app that views it, in a task of its own when [inNewTask] (needed from a context that is no
 * activity); where no app does, [noActivityFoundMessage] is shown in a toast.
 */
fun startViewIntent(context: Context, url: String, noActivityFoundMessage: String, inNewTask: Boolean) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (inNewTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    try {
        context.startActivity(intent)
    } catch (_: ActivityNotFoundException) {
        Toast.makeText(context, noActivityFoundMessage, Toast.LENGTH_SHORT).show()
    }
}
