package com.tencent.intervideo.xstub;

public final class R {
}
