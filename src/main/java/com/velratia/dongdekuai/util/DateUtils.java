package com.velratia.dongdekuai.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /** Today as yyyy-MM-dd. */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
