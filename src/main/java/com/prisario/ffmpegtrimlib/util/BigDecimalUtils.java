package com.prisario.ffmpegtrimlib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BigDecimalUtils {

    /**
     * a / b rounded half up to five decimals, for positions along a track. A zero b gives 0.
     */
    public static double divideRatio(long a, long b) {
        if (b == 0) {
            return 0;
        }
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), 5, RoundingMode.HALF_UP).doubleValue();
    }
}
