package vn.telvazo.gamesdk.service

/** Runs script code on the script side (a Cocos Creator game registers one). */
fun interface JsCaller {
    fun call(jsCode: String)
}
