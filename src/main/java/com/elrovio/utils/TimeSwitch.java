package com.elrovio.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSwitch {

    /**
     * The local time of the given milliseconds as 2015.04.16.14.10.19, the stamp in NamingUtil's
     * file names.
     */
    public static String ToDate2(long time) {
        return new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss", Locale.US).format(new Date(time));
    }
}
