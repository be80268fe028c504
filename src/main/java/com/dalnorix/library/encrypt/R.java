package com.dalnorix.library.encrypt;

public final class R {
}
