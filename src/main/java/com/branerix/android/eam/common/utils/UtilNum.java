/*
 * Number helpers for forms and displays. They cover an input filter and key setup for numeric
 * EditText fields, and conversion between the stored '.' separator and the default locale's
 * decimal separator. They also do fixed-precision and zero-trimmed formatting, rounding through
 * BigDecimal, parsing of text into int, BigDecimal and Double, and phone and currency formatting.
 * The locale separator is read from NumberFormat.getNumberInstance() on every call, so
 * getDisplayNumberValue converts towards display while setFormatNumber and
 * setFormatNumberWithTrimmedZeros convert back to '.'. Currency formatting takes its currency code
 * from GlobalInfo under a key the caller passes.
 */
package com.branerix.android.eam.common.utils;

import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;

public class UtilNum {

    /**
     * Returns a one-element array for EditText.setFilters that refuses any edit whose resulting
     * text is not an optionally signed number. Plain integers may have up to 15 digits, and text
     * with a separator may have up to 14 digits in total with at most 6 after the separator.
     */
    public static InputFilter[] setNumberFormatFilter() {
        InputFilter[] mFilters = new InputFilter[1];

        mFilters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence result = null;
                char decimalSign = getDecimalSeparatorSign();
                // Deletions, where end equals start, pass unchecked. Returning null keeps the edit
                // as typed, while returning the empty string drops the inserted characters.
                if (end > start) {
                    // Each branch pairs an integer-part limit with a fraction limit, from 8+6 up
                    // to 14+0, so a trailing separator such as '12345678901234.' is still allowed.
                    // The locale separator is escaped with a backslash. String.matches needs the
                    // whole text to match, so the ^ and $ anchors change nothing. Example:
                    // '12345678.1234567' has 8 integer and 7 fraction digits, fails every branch,
                    // and the keystroke is refused.
                    String regex = "^\\-?(\\d{0,8}|\\d{0,8}\\" + decimalSign + "\\d{0,6})|" +
                            "^\\-?(\\d{0,9}|\\d{0,9}\\" + decimalSign + "\\d{0,5})|" +
                            "^\\-?(\\d{0,10}|\\d{0,10}\\" + decimalSign + "\\d{0,4})|" +
                            "^\\-?(\\d{0,11}|\\d{0,11}\\" + decimalSign + "\\d{0,3})|" +
                            "^\\-?(\\d{0,12}|\\d{0,12}\\" + decimalSign + "\\d{0,2})|" +
                            "^\\-?(\\d{0,13}|\\d{0,13}\\" + decimalSign + "\\d{0,1})|" +
                            "^\\-?(\\d{0,14}|\\d{0,14}\\" + decimalSign + "\\d{0,0})|" +
                            "^\\-?(\\d{0,15}|\\d{0,15})$";
                    String destString = dest.toString();
                    // Rebuilds the text as it would read after the edit: the kept prefix, the
                    // inserted characters, then whatever follows the replaced range.
                    String afterMerging = destString.substring(0, dstart) + source.subSequence(start, end) + destString.substring(dend);
                    if (!afterMerging.matches(regex)) {
                        result = "";
                    }
                }
                return result;
            }
        };
        return mFilters;
    }

    /**
     * Reads the default locale's separator on every call, so a locale change is picked up at once.
     * For example, it gives ',' under a German locale.
     */
    public static char getDecimalSeparatorSign() {
        return ((DecimalFormat) NumberFormat.getNumberInstance()).getDecimalFormatSymbols().getDecimalSeparator();
    }

    public static DecimalFormatSymbols getDecimalFormatSymbols() {
        return ((DecimalFormat) NumberFormat.getNumberInstance()).getDecimalFormatSymbols();
    }

    /**
     * Blank input gives null; otherwise every oldVal character is replaced by newVal. The
     * formatters below use it to turn locale output back to '.'.
     */
    public static String replaceDecimalSeperator(String number, char oldVal, char newVal) {
        if (GenericUtility.isStringBlank(number))
            return null;
        else
            return number.replace(oldVal, newVal);
    }

    /**
     * Converts a stored '.'-separated string for display, so '12.5' becomes '12,5' where the
     * locale uses a comma. Empty input gives null.
     */
    public static String getDisplayNumberValue(String number) {
        if (GenericUtility.isEmptyString(number)) {
            return null;
        } else {
            char systemDecSeperator = getDecimalSeparatorSign();
            return number.replace('.', systemDecSeperator);
        }
    }

    /**
     * Going through BigDecimal built from Double.toString turns exponent forms into plain digits,
     * so 1.0E-5 becomes '0.000010' before the separator swap.
     */
    public static String getDisplayNumberValue(Double number) {
        if (number == null) {
            return null;
        }
        BigDecimal bigDecimalObj = new BigDecimal(number.toString());
        String numberString = bigDecimalObj.toPlainString();
        return numberString.replace('.', getDecimalSeparatorSign());
    }

    /**
     * From API 26 the field uses the phone input class with decimal and signed flags. Older
     * versions use the number class plus a DigitsKeyListener limited to digits, '+', '-' and the
     * locale separator, so a comma separator can be typed.
     */
    public static void setupNumberFields(EditText field) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            field.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        } else {
            String digits = String.format("0123456789+-%s", getDecimalSeparatorSign());
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            field.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
    }

    /**
     * Returns a '.'-separated string. The value is first formatted with English symbols and at
     * most 6 fraction digits, with trailing zeros dropped. When precision is positive, it is then
     * fixed to exactly that many places. Example: 3.14159265 with precision 2 gives '3.141593' and
     * then '3.14'.
     */
    public static String setFormatNumber(Object value, int precision) {
        if (value == null) {
            return null;
        }

        String formattedValue = null;
        // String.valueOf accepts any Number or numeric text, and the BigDecimal keeps the decimal
        // text exact until DecimalFormat rounds it, which it does half-even by default.
        BigDecimal number = new BigDecimal(String.valueOf(value));
        DecimalFormat formatter = new DecimalFormat("0.######", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        formattedValue = formatter.format(number);
        if (precision > 0) {
            // The inner format builds a pattern such as '%.2f'. The outer format uses the default
            // locale, so its separator may be a comma, which the next line turns back to '.'.
            formattedValue = String.format(String.format("%%.%df", precision), Double.parseDouble(formattedValue));
            formattedValue = UtilNum.replaceDecimalSeperator(formattedValue, UtilNum.getDecimalSeparatorSign(), '.');
        }
        return formattedValue;
    }

    /**
     * Formats with at most precision fraction digits and no trailing zeros. The loop adds the
     * point once and then one '#' per place, so precision 3 gives '#.###;-#.###'. With that
     * pattern 2.5000 prints '2.5' and 2.0 prints '2'. A precision of 0 or less leaves the pattern
     * '#', which rounds to a whole number.
     */
    public static String setFormatNumberWithTrimmedZeros(Object value, int precision) {
        if (value == null) {
            return null;
        }
        DecimalFormat formatter;
        String formatterString = "#";
        for (int i = 0; i < precision; i++) {
            if (!formatterString.contains(".")) {
                formatterString += ".";
            }
            formatterString += "#";
        }
        String negativeFormatter = "-" + formatterString;
        formatterString += ";" + negativeFormatter;
        BigDecimal number = new BigDecimal(String.valueOf(value));
        formatter = new DecimalFormat(formatterString, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        formatterString = formatter.format(number);
        formatterString = String.format(formatterString, Double.parseDouble(formatterString));
        formatterString = UtilNum.replaceDecimalSeperator(formatterString, UtilNum.getDecimalSeparatorSign(), '.');
        return formatterString;

    }

    /**
     * Cuts text longer than 15 characters down to its first 15, the same count as the filter's
     * longest integer. Blank input gives null.
     */
    public static String setMaximumLength(String value) {
        String number = "";
        if (GenericUtility.isStringBlank(value)) {
            return null;
        } else if (value.length() > 15) {
            number = value.substring(0, 15);
        } else {
            number = value;
        }
        return number;
    }

    /**
     * Counts the characters after the first '.', so '12.345' gives 3 and '12.' gives 0. Text
     * without a '.' gives 0.
     */
    public static Integer NumOFDEC(String point) {
        Integer decimalLength = 0;
        if (point.contains(".")) {
            Integer startIndex = point.indexOf(".");
            decimalLength = point.substring(startIndex + 1, point.length()).length();
        }
        return decimalLength;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so 2.675 is slightly less than it looks
     * and rounds to 2.67 under HALF_UP. mode takes a BigDecimal rounding constant.
     */
    public static double round(double value, int places, int mode) {
        BigDecimal dec = new BigDecimal(value);
        dec = dec.setScale(places, mode);
        return dec.doubleValue();
    }

    public static BigDecimal round(BigDecimal value, int places, int mode) {
        return value.setScale(places, mode);
    }

    /**
     * The float is widened exactly, so the same binary-fraction effect applies before the result
     * is narrowed back to float.
     */
    public static float round(float valueRaw, int places, int mode) {
        BigDecimal decimal = new BigDecimal(valueRaw);
        decimal = decimal.setScale(places, mode);
        return decimal.floatValue();
    }

    /*
     * Remove zero from decimal value
     */
    public static String trimDecimalZero(String valueRaw) {

        // Trailing zeros are stripped only when a '.', or failing that a ',', is present, and the
        // separator goes too when nothing follows it. So '12.500' gives '12.5', '12.000' gives
        // '12', and '1200' keeps its zeros.
        if (!GenericUtility.isStringBlank(valueRaw)) {
            if (valueRaw.indexOf(".") >= 0) {
                return valueRaw.replaceAll("\\.?0+$", "");
            } else if (valueRaw.indexOf(",") >= 0) {
                return valueRaw.replaceAll("\\,?0+$", "");
            }
        }
        return valueRaw;

    }

    /**
     * Shifts the number left by its count of fraction digits and returns the integer as text. For
     * example, '12.34' times 10^2 gives '1234' and '0.5' gives '5'. Math.round absorbs any tiny
     * binary error in the product. Text without a '.' is returned unchanged.
     */
    public static String roundData(String roundData_) {
        String value = "";
        if (roundData_.contains(".")) {
            Integer startIndx = roundData_.indexOf(".");
            Integer decimalLength = roundData_.substring(startIndx + 1, roundData_.length()).length();
            double place = Math.pow(10, decimalLength);
            Double localVar = Double.parseDouble(roundData_);
            localVar *= place;
            value = Integer.valueOf((int) Math.round(localVar)).toString();
        } else {
            value = roundData_;
        }
        return value;
    }

    /**
     * Numbers without a leading '+' are parsed against the default locale's country, and the
     * result comes back in national format. Blank input gives '', and text that fails to parse is
     * returned as given, because responsePhone still holds p.
     */
    public static String formatPhoneNumber(String p) {
        String responsePhone = p;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        try {

            if (!GenericUtility.isStringBlank(p)) {
                PhoneNumber number = phoneUtil.parse(p, Locale.getDefault().getCountry());

                responsePhone = phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

            } else {             //  an empty phone number is shown as an empty string
                responsePhone = "";
            }
        } catch (NumberParseException e) {
        }

        return responsePhone;
    }

    /**
     * Uses the currency style of GenericUtility.getDefaultLocale(). A non-blank code stored in
     * GlobalInfo under key replaces the locale's currency, which changes the symbol but keeps the
     * locale's grouping and separators.
     */
    public static String formatCurrency(BigDecimal value, String key) {
        String formattedCurrency = value.toString();
        NumberFormat formatter = NumberFormat.getCurrencyInstance(GenericUtility.getDefaultLocale());
        String currencyCode = (String) GlobalInfo.getGlobalInfoProperty(key);
        if (!GenericUtility.isStringBlank(currencyCode)) {
            formatter.setCurrency(Currency.getInstance(currencyCode));

        }

        formattedCurrency = formatter.format(value);
        return formattedCurrency;
    }

    /**
     * Works the same as the BigDecimal form, for a Double value.
     */
    public static String formatCurrency(Double value, String key) {
        String formattedCurrency = value.toString();
        NumberFormat formatter = NumberFormat.getCurrencyInstance(GenericUtility.getDefaultLocale());
        String currencyCode = (String) GlobalInfo.getGlobalInfoProperty(key);
        if (!GenericUtility.isStringBlank(currencyCode)) {
            formatter.setCurrency(Currency.getInstance(currencyCode));

        }

        formattedCurrency = formatter.format(value);
        return formattedCurrency;
    }

    /**
     * Blank text is returned as given. Any other text is parsed by Double.parseDouble, which
     * expects '.' as the separator, and is then formatted like the other forms.
     */
    public static String formatCurrency(String value, String key) {
        String formattedCurrency = value;
        if (!GenericUtility.isStringBlank(value)) {
           Double DoubleValue = Double.parseDouble(value);
            NumberFormat formatter = NumberFormat.getCurrencyInstance(GenericUtility.getDefaultLocale());
            String currencyCode = (String) GlobalInfo.getGlobalInfoProperty(key);
            if (!GenericUtility.isStringBlank(currencyCode)) {
                formatter.setCurrency(Currency.getInstance(currencyCode));

            }
            formattedCurrency = formatter.format(DoubleValue);
        }
        return formattedCurrency;
    }
    /**
     * These overloads give zero for null, so callers can do arithmetic on quantities and counts
     * without null checks.
     */
    public static BigDecimal zeroIfNull(BigDecimal qty) {
        return qty == null ? BigDecimal.ZERO : qty;
    }

    public static Integer zeroIfNull(Integer qty) {
        return qty == null ? 0 : qty;
    }

    public static Long zeroIfNull(Long count) {
        return count == null ? 0L : count;
    }

    /**
     * Reports whether Double's constructor accepts the text; a NumberFormatException means it does
     * not.
     */
    private static boolean isValidNumber(String strnum) {
        try {
            Double num = new Double(strnum);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Two nulls are equal and a single null is not. Otherwise Long.equals compares the values,
     * where == on boxed Longs outside the small cached range would compare objects.
     */
    public static boolean equal(Long l1, Long l2) {
        if (l1 == null && l2 == null) {
            return true;
        }
        if (l1 == null || !l1.equals(l2)) {
            return false;
        }
        return true;
    }

    /**
     * Returns 'USER' followed by 17 digits of the current local time down to the millisecond. Two
     * calls within the same millisecond return the same string.
     */
    public static String genarateUniqueNumber() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        String dateString = simpleDateFormat.format(calendar.getTime());
        dateString = "USER" + dateString;
        return dateString;
    }

    /**
     * Accepts anything Float.parseFloat does, which includes surrounding spaces, '1e3', a trailing
     * 'f', 'NaN' and 'Infinity'. Blank text gives false.
     */
    public static boolean isNumber(String inputStr) {
        try {
            if (GenericUtility.isStringBlank(inputStr))
                return false;
            float f1 = Float.parseFloat(inputStr);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Blank or non-numeric text gives 0. Decimal text falls back to a double and is truncated
     * toward zero, so '7.9' gives 7 and '-7.9' gives -7. Values beyond the int range clamp to
     * Integer.MAX_VALUE or MIN_VALUE in the cast.
     */
    public static int convertStringToInt(String inputStr) {
        if (GenericUtility.isStringBlank(inputStr))
            return 0;
        else if (!isNumber(inputStr))
            return 0;
        else {
            try {
                return Integer.parseInt(inputStr);
            } catch (NumberFormatException e) {
                return (int) Double.parseDouble(inputStr);
            }
        }
    }

    /**
     * Text that isNumber accepts but BigDecimal rejects, such as 'NaN' or '1f', reaches the catch
     * and gives null.
     */
    public static BigDecimal convertStringToBigDecimal(String inputStr) {
        if (GenericUtility.isStringBlank(inputStr))
            return null;
        else if (!isNumber(inputStr))
            return null;
        else {
            try {
                return new BigDecimal(inputStr);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * Blank or non-numeric text gives null. 'NaN' and 'Infinity' pass isNumber and come back as
     * those Double values.
     */
    public static Double convertStringToDouble(String inputStr) {
        if (GenericUtility.isStringBlank(inputStr))
            return null;
        else if (!isNumber(inputStr))
            return null;
        else
            return Double.parseDouble(inputStr);
    }

}
