package com.tencent.sealsplatformteam.cppsdk;

public final class R {

}
