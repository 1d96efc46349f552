package vn.telvazo.gamesdk.helper

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File
import vn.telvazo.gamesdk.core.GoPlaySingleTon

/** The one Volley request queue of the login SDK (HttpURLConnection, a disk cache). */
class VolleyHelper private constructor(context: Context) {
    val mRequestQueue: RequestQueue =
        RequestQueue(DiskBasedCache(File(context.cacheDir, "volley")), BasicNetwork(HurlStack())).apply { start() }

    companion object : GoPlaySingleTon<VolleyHelper, Context>(::VolleyHelper)
}
