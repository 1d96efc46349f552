package com.galvano.platform.common.core;

/**
 * An event that a response handler reports to a {@link GalvanoEventReceiver}: each request is
 * given a pair, the one for success and the one for failure.
 */
public interface GalvanoEvent {
}
