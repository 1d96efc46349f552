package com.galvano.plarform;

public final class R {
	private R(){}
}
