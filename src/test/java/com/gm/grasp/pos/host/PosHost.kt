package com.gm.grasp.pos.host

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The app's host under Robolectric, doing what Android would: it starts the launcher activity of the manifest, then
 * each activity and service that the app starts (with their results), finishes what the app finishes, performs a
 * user's actions on the screen shown and prints that screen. Used by the start command and by the tests.
 */
class PosHost(private val screenDir: File? = null) {

    private class Running(val controller: ActivityController<out Activity>, val caller: Activity?, val requestCode: Int, val intent: Intent)

    private val stack = ArrayList<Running>()
    private val services = HashMap<String, Service>()
    private val app = RuntimeEnvironment.getApplication()
    private var toastCount = 0
    private var screenNumber = 0
    val toasts = ArrayList<String>()

    val activity: Activity get() = stack.last().controller.get()

    /** Sounds the app loaded to play (e.g. the take-out order ring), as the device's media player would play them. */
    val sounds = ArrayList<String>()

    /** Starts the MAIN/LAUNCHER activity that the manifest names. */
    fun launch(): PosHost {
        ShadowMediaPlayer.setMediaInfoProvider { source -> sounds.add(source.toString()); ShadowMediaPlayer.MediaInfo(1000, 0) }
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(intent, null, -1)
        settle()
        return this
    }

    private fun start(intent: Intent, caller: Activity?, requestCode: Int) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        }
        stack.lastOrNull()?.controller?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        stack.add(Running(Robolectric.buildActivity(cls, intent).setup(), caller, requestCode, intent))
    }

    /** Lets the main looper and the app's background work run until the screen stays quiet, following started activities. */
    fun settle(quietRounds: Int = 8) {
        var quiet = 0
        var rounds = 0
        while (quiet < quietRounds && rounds++ < 400) {
            val looper = shadowOf(Looper.getMainLooper())
            val busy = !looper.isIdle
            looper.idleFor(Duration.ofMillis(50))
            val changed = followActivities() or followServices() or followPages()
            if (busy || changed || backgroundBusy()) quiet = 0 else quiet++
            Thread.sleep(20)
        }
        collectToasts()
    }

    /** Whether the app's background work (Rx schedulers, thread pools, OkHttp) is running right now. */
    private fun backgroundBusy(): Boolean = Thread.getAllStackTraces().keys.any { t ->
        t.state == Thread.State.RUNNABLE && listOf("RxCachedThreadScheduler", "RxComputationThreadPool", "RxNewThreadScheduler", "OkHttp", "pool-").any { t.name.startsWith(it) }
    }

    private fun followActivities(): Boolean {
        var changed = false
        // Robolectric records every start in one queue, whoever started it: the caller is the activity on top.
        while (stack.isNotEmpty()) {
            val next = shadowOf(activity).nextStartedActivityForResult ?: break
            if (next.intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) {
                // The system's permission dialog: the user answers it with "允许" or "拒绝".
                permissionRequest = next.intent
            } else {
                start(next.intent, activity, next.requestCode)
            }
            changed = true
        }
        for (running in ArrayList(stack)) {
            val act = running.controller.get()
            if (act.isFinishing && stack.contains(running)) {
                val top = stack.last() === running
                stack.remove(running)
                // What the app posted before finishing runs first, as on a device, where onPause comes after it.
                shadowOf(Looper.getMainLooper()).idle()
                running.controller.pause().stop().destroy()
                if (running.caller != null && running.requestCode >= 0) {
                    shadowOf(running.caller).receiveResult(running.intent, shadowOf(act).resultCode, shadowOf(act).resultIntent)
                }
                if (top) stack.lastOrNull()?.controller?.restart()?.resume()
                changed = true
            }
        }
        return changed
    }

    private val pages = HashMap<WebView, String>()

    /** A WebView given a URL loads that page, as on a device: the host fetches it (its text is shown) and tells the client it finished. */
    private fun followPages(): Boolean {
        val view = stack.lastOrNull()?.let { visible(it.controller.get().window.decorView) }.orEmpty().filterIsInstance<WebView>()
                .firstOrNull { shadowOf(it).lastLoadedUrl != null && !pages[it].orEmpty().startsWith(shadowOf(it).lastLoadedUrl + " ") } ?: return false
        val url = shadowOf(view).lastLoadedUrl
        val text = try { java.net.URL(url).readText() } catch (e: java.io.IOException) { e.toString() }
        pages[view] = url + " " + text.replace(Regex("<title>.*?</title>|<[^>]*>"), " ").replace(Regex("\\s+"), " ").trim()
        shadowOf(view).webViewClient?.onPageStarted(view, url, null)
        shadowOf(view).webViewClient?.onPageFinished(view, url)
        return true
    }

    private var permissionRequest: Intent? = null

    private fun answerPermissions(allow: Boolean) {
        val request = permissionRequest!!
        permissionRequest = null
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (allow) shadowOf(app).grantPermissions(*names) else shadowOf(app).denyPermissions(*names)
        val result = if (allow) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(names.size) { result }))
        settle()
    }

    private fun followServices(): Boolean {
        var changed = false
        // stops first: a restart (stopService then startService, as the take-out settings do) ends with a new instance
        while (true) {
            val intent = shadowOf(app).nextStoppedService ?: break
            services.remove(intent.component!!.className)?.onDestroy()
            changed = true
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val name = intent.component!!.className
            @Suppress("UNCHECKED_CAST")
            val service = services[name] ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
            services[name] = service
            service.onStartCommand(intent, 0, 1)
            changed = true
        }
        return changed
    }

    private fun collectToasts() {
        val shown = shadowOf(app).shownToasts
        while (toastCount < shown.size) {
            val toast = shown[toastCount++]
            val field = Toast::class.java.getDeclaredField("mText").apply { isAccessible = true }
            val shadowText = org.robolectric.shadow.api.Shadow.extract<Any>(toast).let { sh -> sh.javaClass.getDeclaredField("text").apply { isAccessible = true }.get(sh) as String? }
            @Suppress("DEPRECATION")
            toasts.add(field.get(toast)?.toString() ?: shadowText ?: toast.view?.let { v -> visible(v).filterIsInstance<TextView>().joinToString(" ") { it.text } } ?: "")
        }
    }

    fun finishAll() {
        while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).controller.pause().stop().destroy()
        services.values.forEach { it.onDestroy() }
        services.clear()
    }

    // ---------------------------------------------------------------- the screen

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The roots a user sees, topmost first: showing dialogs, then the top activity. */
    private fun roots(): List<View> = listOfNotNull(popup()) + dialogs().reversed().mapNotNull { it.window?.decorView } + activity.window.decorView

    /** The content of a drop-down popup window that is showing (a channel filter menu ...). */
    private fun popup(): View? = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView

    fun idName(view: View): String? =
            if (view.id == View.NO_ID) null else try {
                view.resources.getResourceEntryName(view.id)
            } catch (e: Exception) {
                null
            }

    private fun visible(root: View, into: MutableList<View> = ArrayList()): List<View> {
        if (root.visibility != View.VISIBLE) return into
        into.add(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) visible(root.getChildAt(i), into)
        return into
    }

    fun text(view: View): String? = when (view) {
        is WebView -> pages[view]
        is EditText -> view.text.toString().ifEmpty { view.hint?.let { "($it)" } ?: "" }
        is CompoundButton -> (if (view.isChecked) "[x] " else "[ ] ") + view.text
        is TextView -> view.text.toString()
        else -> null
    }

    /** The screen as text: the top activity, any dialog and toast, and each visible view with an id name or a text. */
    fun screen(): String {
        val out = StringBuilder("== ${activity.javaClass.simpleName}\n")
        permissionRequest?.let {
            val names = it.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
            out.append("-- system dialog: allow ${names.joinToString { p -> p.substringAfterLast('.') }}?  \"允许\"  \"拒绝\"\n")
        }
        for (dialog in dialogs().reversed()) {
            out.append("-- dialog ${dialog.javaClass.simpleName}\n")
            describe(dialog.window!!.decorView, out)
        }
        popup()?.let { out.append("-- popup\n"); describe(it, out) }
        if (dialogs().isNotEmpty()) out.append("-- under the dialog\n")
        describe(activity.window.decorView, out)
        return out.toString()
    }

    /** A name for the view: its id name, or input#k for the k-th input without one in its window. */
    private fun nameIn(root: View, view: View): String? =
            idName(view) ?: if (view is EditText) "input#" + visible(root).filter { it is EditText && idName(it) == null }.indexOf(view) else null

    private fun describe(root: View, out: StringBuilder) {
        for (view in visible(root)) {
            val name = nameIn(root, view)
            val text = text(view)?.trim()
            if (name == null && text.isNullOrEmpty()) continue
            if (text == null && view is ViewGroup && view !is AdapterView<*> && view !is RecyclerView && !view.isClickable) continue
            out.append("  ").append(name ?: "-")
            if (!text.isNullOrEmpty()) out.append(" \"").append(text.replace("\n", " / ")).append('"')
            if (view is RecyclerView) out.append(" <list of ${view.adapter?.itemCount ?: 0}>")
            if (view is AdapterView<*>) out.append(" <list of ${view.count}>")
            out.append('\n')
        }
    }

    /** Draws the top activity and its dialogs into a PNG under the screen folder; returns the file. */
    fun savePng(): File? {
        val dir = screenDir ?: return null
        dir.mkdirs()
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(decor.width, 1), maxOf(decor.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        decor.draw(canvas)
        for (dialog in dialogs()) {
            val view = dialog.window!!.decorView
            if (view.width == 0) continue
            canvas.drawARGB(96, 0, 0, 0)
            canvas.save()
            canvas.translate((bitmap.width - view.width) / 2f, (bitmap.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        val file = File(dir, "screen-%03d.png".format(++screenNumber))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    // ---------------------------------------------------------------- actions

    /** Finds the n-th visible view (0-based) whose id name or text is [target], topmost window first. */
    fun find(target: String, n: Int = 0): View? {
        val byId = roots().flatMap { root -> visible(root).filter { nameIn(root, it) == target } }
        if (byId.isNotEmpty()) return byId.getOrNull(n) ?: byId.first()
        val byText = roots().flatMap { visible(it) }.filter { it is TextView && it.text.toString().trim() == target }
        return byText.getOrNull(n)
    }

    /** Taps a view by id name or text; with a list view, [n] is the row's position. */
    fun tap(target: String, n: Int = 0): PosHost {
        if (permissionRequest != null && (target == "允许" || target == "拒绝")) {
            answerPermissions(target == "允许")
            return this
        }
        val byId = roots().flatMap { visible(it) }.filter { idName(it) == target }
        val list = byId.firstOrNull { it is RecyclerView || it is AdapterView<*> }
        when {
            list is RecyclerView -> {
                list.scrollToPosition(n)
                list.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
                list.layout(list.left, list.top, list.right, list.bottom)
                val holder = list.findViewHolderForAdapterPosition(n) ?: error("no row $n in $target")
                holder.itemView.performClick()
            }
            list is Spinner -> list.setSelection(n) // the entry n chosen from its drop-down
            list is AdapterView<*> -> {
                val child = list.getChildAt(n - list.firstVisiblePosition)
                list.performItemClick(child, n, list.getItemIdAtPosition(n))
            }
            else -> {
                var view: View? = find(target, n) ?: error("nothing to tap named \"$target\"\n" + screen())
                while (view != null && !view.isClickable) view = view.parent as? View
                (view ?: error("\"$target\" is not clickable")).performClick()
            }
        }
        settle()
        return this
    }

    /** Long-presses a view by id name or text; with a list, [n] is the row's position. */
    fun press(target: String, n: Int = 0): PosHost {
        val list = roots().flatMap { visible(it) }.firstOrNull { idName(it) == target && it is RecyclerView } as? RecyclerView
        val view = if (list != null) list.findViewHolderForAdapterPosition(n)?.itemView else find(target, n)
        (view ?: error("nothing to press named \"$target\"\n" + screen())).performLongClick()
        settle()
        return this
    }

    fun type(target: String, text: String): PosHost {
        val view = find(target) as? EditText ?: error("no input named \"$target\"\n" + screen())
        view.requestFocus()
        view.setText(text)
        settle()
        return this
    }

    fun back(): PosHost {
        if (permissionRequest != null) {
            answerPermissions(false)
            return this
        }
        val dialog = dialogs().lastOrNull()
        if (dialog != null) dialog.onBackPressed() else activity.onBackPressed()
        settle()
        return this
    }

    /** Presses the keyboard's action key (search, done ...) in the input [target]. */
    fun enter(target: String): PosHost {
        val view = find(target) as? EditText ?: error("no input named \"$target\"\n" + screen())
        view.onEditorAction(if (view.imeOptions and EditorInfo.IME_MASK_ACTION != 0) view.imeOptions and EditorInfo.IME_MASK_ACTION else EditorInfo.IME_ACTION_DONE)
        settle()
        return this
    }

    /** Pulls the pull-to-refresh layout [target] with a finger: up from its list's end (load more) or down from its top (refresh). */
    fun pull(target: String, up: Boolean): PosHost {
        val layout = find(target) as? ViewGroup ?: error("no layout named \"$target\"\n" + screen())
        val list = (0 until layout.childCount).map { layout.getChildAt(it) }.firstOrNull { it is RecyclerView } as? RecyclerView
        list?.scrollToPosition(if (up) maxOf(0, list.adapter!!.itemCount - 1) else 0)
        list?.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.height, View.MeasureSpec.EXACTLY))
        list?.layout(list.left, list.top, list.right, list.bottom)
        val x = layout.width / 2f
        val y = layout.height / 2f
        val dy = (if (up) -1 else 1) * 200 * layout.resources.displayMetrics.density
        val time = android.os.SystemClock.uptimeMillis()
        for ((action, to) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 4, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy)) {
            val event = MotionEvent.obtain(time, time, action, x, y + to, 0)
            layout.dispatchTouchEvent(event)
            event.recycle()
        }
        settle()
        return this
    }

    /** Turns the device: the top activity is rebuilt with its saved state, fragments and dialogs included. */
    fun turn(): PosHost {
        stack.last().controller.recreate()
        settle()
        return this
    }

    fun waitFor(millis: Long): PosHost {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        settle()
        return this
    }

    /** Splits "<target> [n]" (a trailing number is a row unless the whole text names a view) and acts on it. */
    private fun onTarget(args: String, action: (String, Int) -> PosHost) {
        val m = Regex("^(.*?)\\s+(\\d+)$").find(args)
        if (m != null && find(args) == null) action(m.groupValues[1], m.groupValues[2].toInt()) else action(args, 0)
    }

    /** Performs one line of user input: tap, press, type, enter, more, refresh, back, wait, or blank. */
    fun perform(line: String) {
        val words = line.trim().split(Regex("\\s+"), limit = 2)
        when (words[0]) {
            "" -> Unit
            "tap" -> onTarget(words.getOrElse(1) { "" }, ::tap)
            "type" -> {
                val args = words.getOrElse(1) { "" }.split(Regex("\\s+"), limit = 2)
                type(args[0], args.getOrElse(1) { "" })
            }
            "back" -> back()
            "wait" -> waitFor(words.getOrElse(1) { "0" }.toLong())
            "enter" -> enter(words.getOrElse(1) { "" })
            "press" -> onTarget(words.getOrElse(1) { "" }, ::press)
            "more", "refresh" -> pull(words.getOrElse(1) { "" }, words[0] == "more")
            else -> error("unknown action: $line (tap, press, type, enter, more, refresh, back, wait)")
        }
    }
}
