/*
 * Builds request serial numbers from the current time and a shared counter.
 */
package cn.zalvovo.carcarer.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SeqNoUtils {

    private static final AtomicInteger sCounter = new AtomicInteger();

    /** 业务流水号: 时间(毫秒) + 4位序号 */
    public static String createSeqNo(Context context) {
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // Produces 17 time digits plus a four-digit counter taken modulo 10000, so the counter
        // wraps after 9999. The counter is atomic, so concurrent callers get different numbers.
        return time + String.format(Locale.US, "%04d", sCounter.incrementAndGet() % 10000);
    }
}
