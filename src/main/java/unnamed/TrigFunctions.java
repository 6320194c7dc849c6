/*
 * Evaluates trigonometric, inverse trigonometric and hyperbolic functions on RoundedDecimal
 * values. Each converts its argument to double, applies java.lang.Math and wraps the result in a
 * new RoundedDecimal. Circular functions and their inverses read the angle mode from Settings on
 * each call, while hyperbolic ones ignore it. Out-of-domain inputs go to AppState.raiseError
 * before computing.
 */
package unnamed;

import com.zalvaren.fc10bapro.R;

/**
 * Settings.getAngleMode() 0 is the mode that StatusOverlay labels DEG; any other value takes the
 * argument as radians.
 */
class TrigFunctions {
    /**
     * sin, cos and tan report arguments above 1e22 as invalid; only the upper side is tested.
     */
    private double limit = 1e22;

    RoundedDecimal sin(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        if (arg > limit) {
            AppState.raiseError(R.string.INVALID_INPUT);
        }
        double result;
        if (Settings.getAngleMode() == 0) {
            // Degree mode first reduces the angle modulo 360 while keeping its sign: 450 becomes
            // 90 and -450 becomes -90.
            result = Math.sin(Math.toRadians(arg % 360.0));
        } else {
            result = Math.sin(arg);
        }
        return new RoundedDecimal(result);
    }

    RoundedDecimal cos(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        if (arg > limit) {
            AppState.raiseError(R.string.INVALID_INPUT);
        }
        double result;
        if (Settings.getAngleMode() == 0) {
            // Same sign-keeping reduction as sin, so 720 becomes 0 and the result is 1.
            result = Math.cos(Math.toRadians(arg % 360.0));
        } else {
            result = Math.cos(arg);
        }
        return new RoundedDecimal(result);
    }

    RoundedDecimal tan(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        // In degrees, exact odd multiples of 90 are rejected, e.g. 90, 270 and -90.
        if ((arg > limit) || ((Settings.getAngleMode() == 0) && (Math.abs(arg) % 180.0) == 90.0)) {
            AppState.raiseError(R.string.INVALID_INPUT);
        }
        double result;
        if (Settings.getAngleMode() == 0) {
            // Same reduction as sin: 405 becomes 45, giving 1 up to rounding.
            result = Math.tan(Math.toRadians(arg % 360.0));
        } else {
            result = Math.tan(arg);
        }
        return new RoundedDecimal(result);
    }

    RoundedDecimal asin(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        if (Math.abs(arg) > 1.0) {
            AppState.raiseError(R.string.MATH_ERROR_TRIG_ARGUMENT);
        }
        double result;
        if (Settings.getAngleMode() == 0) {
            // Degree mode converts the result back, so asin(0.5) gives about 30 rather than about
            // 0.5236.
            result = Math.toDegrees(Math.asin(arg));
        } else {
            result = Math.asin(arg);
        }
        return new RoundedDecimal(result);
    }

    RoundedDecimal acos(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        if (Math.abs(arg) > 1.0) {
            AppState.raiseError(R.string.MATH_ERROR_TRIG_ARGUMENT);
        }
        double result;
        if (Settings.getAngleMode() == 0) {
            result = Math.toDegrees(Math.acos(arg));
        } else {
            result = Math.acos(arg);
        }
        return new RoundedDecimal(result);
    }

    RoundedDecimal atan(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        double result;
        if (Settings.getAngleMode() == 0) {
            // atan accepts any real, so there is no domain check; in degree mode results stay
            // between -90 and 90.
            result = Math.toDegrees(Math.atan(arg));
        } else {
            result = Math.atan(arg);
        }
        return new RoundedDecimal(result);
    }

    RoundedDecimal sinh(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        return new RoundedDecimal(Math.sinh(arg));
    }

    RoundedDecimal cosh(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        return new RoundedDecimal(Math.cosh(arg));
    }

    RoundedDecimal tanh(RoundedDecimal argument) {
        double arg = argument.getValue().doubleValue();
        return new RoundedDecimal(Math.tanh(arg));
    }

    RoundedDecimal asinh(RoundedDecimal argument) {
        double arg = argument.getDoubleValue();
        double result;
        // Negative inputs are computed as minus asinh(-x), so the logarithm's argument is a sum of
        // two positives: x=-3 gives -ln(sqrt(10)+3), about -1.818.
        if (arg < 0) {
            result = -Math.log(Math.sqrt(arg * arg + 1) + (-arg));
        } else {
            result = Math.log(arg + Math.sqrt(arg * arg + 1));
        }
        return new RoundedDecimal(result);
    }

    RoundedDecimal acosh(RoundedDecimal argument) {
        double arg = argument.getDoubleValue();
        if (arg < 1) {
            AppState.raiseError(R.string.MATH_ERROR_ARG_LESS_ONE);
        }
        // ln(x + sqrt(x*x-1)): x=1 gives 0, at the lower end of the allowed range.
        return new RoundedDecimal(Math.log(arg + Math.sqrt(arg * arg - 1)));
    }

    RoundedDecimal atanh(RoundedDecimal argument) {
        double arg = argument.getDoubleValue();
        // Both ends are excluded because the logarithms below reach ln 0 at x=1 or x=-1.
        if ((arg <= -1) || (arg >= 1)) {
            AppState.raiseError(R.string.MATH_ERROR_ARG_LEQ_ONE);
        }
        // Half the log of (1+x)/(1-x), written as a difference of logs: x=0.5 gives 0.5*ln 3,
        // about 0.549.
        return new RoundedDecimal(0.5 * (Math.log(1 + arg) - Math.log(1 - arg)));
    }
}
