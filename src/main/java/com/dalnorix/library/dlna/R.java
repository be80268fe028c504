package com.dalnorix.library.dlna;

public final class R {
}
