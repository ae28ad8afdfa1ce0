package com.base.trackingdata;

public final class R
{
    private R() {}

    public static final class id {
        public static final int info = 2131165913;

        private id() {}
    }

}
