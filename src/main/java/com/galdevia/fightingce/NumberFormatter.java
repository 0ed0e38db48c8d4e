package com.galdevia.fightingce;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns a calculator result into text: rounded half up to at most the given decimals, without
 * trailing zeros and with '.' whatever the locale. Infinity and NaN (division by zero) are shown
 * as Java writes them.
 */
public class NumberFormatter {
    private final int decimalPlaces;

    public NumberFormatter(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
    }

    public String format(double number) {
        if (Double.isNaN(number) || Double.isInfinite(number))
            return String.valueOf(number);
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 stays 0.1.
        // With 2 places, 1/3 gives "0.33" and 2.50 gives "2.5". toPlainString keeps 100 as "100"
        // where stripTrailingZeros alone would give "1E+2".
        return BigDecimal.valueOf(number).setScale(decimalPlaces, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
