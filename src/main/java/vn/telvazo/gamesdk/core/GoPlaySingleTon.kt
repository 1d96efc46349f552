package vn.telvazo.gamesdk.core

/**
 * Holds one instance of T, made on the first getInstance call from its argument. An instance that
 * is a GoPlaySingleTonBase is handed the same argument through doInit.
 */
open class GoPlaySingleTon<T, A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator(arg).also {
                @Suppress("UNCHECKED_CAST")
                (it as? GoPlaySingleTonBase<A>)?.doInit(arg)
                instance = it
            }
        }
    }
}
