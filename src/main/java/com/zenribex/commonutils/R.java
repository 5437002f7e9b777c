package com.zenribex.commonutils;

public final class R {}
