package com.prilevex.waterpay.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.prilevex.waterpay.WaterPayApp;
import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconDrawable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Static helpers shared by the screens: navigation, keyboard, snackbar, icons, dates, periods,
 * references and number fields.
 *
 * Dates are stored and sent as "yyyy-MM-dd" (currentDate). A period is stored and sent as
 * "yyyy-MM" (getOngoingPeriod, e.g. "2024-05") and shown as month and year (formatPeriod, e.g.
 * "May 2024").
 */
public class WaterPayUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd";
    private static final String FULL_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String PERIOD_FORMAT = "yyyy-MM";
    private static final String PERIOD_DISPLAY_FORMAT = "MMMM yyyy";
    private static final String DATE_DISPLAY_FORMAT = "dd MMM yyyy";

    public static void makeSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Starts cls from an activity context, with the bundle (may be null) as the intent extras.
     */
    public static void jumpToActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Starts cls from a fragment or adapter, whose context is often the application context, so
     * the intent gets FLAG_ACTIVITY_NEW_TASK. The bundle (may be null) becomes the intent extras.
     */
    public static void jumFragToActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A Material icon tinted with the colour resource, at action bar size.
     */
    public static IconDrawable getImageDrawable(Icon icon, int colorRes) {
        return new IconDrawable(WaterPayApp.getInstance(), icon).colorRes(colorRes).actionBarSize();
    }

    /**
     * "2024-05" becomes "May 2024"; a period in another form is returned as it is.
     */
    public static String formatPeriod(String period) {
        SimpleDateFormat parser = new SimpleDateFormat(PERIOD_FORMAT, Locale.US);
        parser.setLenient(false);
        try {
            Date date = parser.parse(period);
            return new SimpleDateFormat(PERIOD_DISPLAY_FORMAT, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return period;
        }
    }

    /**
     * The current month as a period, e.g. "2024-05".
     */
    public static String getOngoingPeriod() {
        return new SimpleDateFormat(PERIOD_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Invoice references are "#" followed by 5 characters; this drops the "#" ("#AB12C" gives
     * "AB12C").
     */
    public static String usableReference(String reference) {
        return reference.startsWith("#") ? reference.substring(1) : reference;
    }

    /**
     * A new payment identifier for the merchant, different on every call.
     */
    public static String uniqueKey(String marchandId) {
        return marchandId + "-" + UUID.randomUUID().toString();
    }

    /**
     * The key a payment request names its merchant by: the merchant ID.
     */
    public static String getMarchandKey(String marchandId) {
        return marchandId;
    }

    /**
     * Today as "yyyy-MM-dd".
     */
    public static String currentDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String currentFullDate() {
        return new SimpleDateFormat(FULL_DATE_FORMAT, Locale.US).format(new Date());
    }

    /**
     * Whole days from oldDate (read with format) to now, or -1 when oldDate does not parse.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate) {
        try {
            Date date = format.parse(oldDate);
            return (System.currentTimeMillis() - date.getTime()) / (24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * Today's day of the month, 1 to 31.
     */
    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * "2024-05-01" becomes "01 May 2024"; a date in another form is returned as it is.
     */
    public static String formatDate(String date) {
        try {
            Date parsed = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
            return new SimpleDateFormat(DATE_DISPLAY_FORMAT, Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    public static double getDouble(EditText editText) {
        return Double.parseDouble(editText.getText().toString().trim());
    }

    public static int getInt(EditText editText) {
        return Integer.parseInt(editText.getText().toString().trim());
    }

    /**
     * The versionName of the installed app.
     */
    public static String getApplicationVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
