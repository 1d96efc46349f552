package vn.telvazo.gamesdk.core

/** A singleton that GoPlaySingleTon sets up with its creation argument. */
abstract class GoPlaySingleTonBase<A> {
    abstract fun doInit(arg: A)
}
