package vn.telvazo.gamesdk.utils

import android.content.Context
import android.os.CountDownTimer
import java.security.MessageDigest

object Utils {
    @JvmStatic
    fun getAppVersionName(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrNull() ?: ""

    /** Lower-case hex MD5 of the UTF-8 text; null counts as empty. */
    @JvmStatic
    fun generateHashMD5(text: String?): String =
        MessageDigest.getInstance("MD5").digest((text ?: "").toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }

    /** Counts down from seconds, calling onTick with the seconds left each second, then onFinish. */
    @JvmStatic
    fun startCountdown(seconds: Long, onTick: (Long) -> Unit, onFinish: () -> Unit): CountDownTimer =
        object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) = onTick.invoke((millisUntilFinished + 999) / 1000)
            override fun onFinish() = onFinish.invoke()
        }.start()
}
