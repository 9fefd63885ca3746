package com.aztecsoft.dt.transformers.financial;

import com.aztecsoft.dt.common.DTRowset;
import com.aztecsoft.dt.transformers.exceptions.TransformerException;

/**
 * The spreadsheet financial functions over a DTRowset. Rates are per period; a payment due at the
 * start of each period is dueDate true, at its end dueDate false. Money paid out is negative.
 */
public class FinancialTransformer {

	private DTRowset rowset;

	public FinancialTransformer(DTRowset rowset) {
		this.rowset = rowset;
	}

	/**
	 * DB: the fixed-declining balance depreciation of a period, at a rate rounded to three decimals.
	 */
	public double computedb(double cost, double salvage, double life, double period) throws TransformerException {
		checkperiod("DB", life, period);
		// power works through logarithms, so salvage / cost must be positive. A salvage of 0 gives
		// rate 1, writing off the whole cost in period 1. With 1000000, 100000 and 6, 0.1^(1/6) is
		// about 0.6813, so the rate is 0.319.
		double rate = round(1 - power(salvage / cost, 1 / life), 3);
		double total = 0;
		double depreciation = 0;
		// A fractional period runs only its whole periods, so 2.5 returns the depreciation of
		// period 2.
		for (int i = 1; i <= period; i++) {
			// Each period depreciates the book value left at its start. Period 2 of the example is
			// (1000000 - 319000) * 0.319 = 217239.
			depreciation = (cost - total) * rate;
			total += depreciation;
		}
		// Only the last period's amount is returned, not the running total.
		return depreciation;
	}

	/**
	 * DDB: the declining balance depreciation of a period at factor / life, never below salvage.
	 */
	public double computeddb(double cost, double salvage, double life, double period, double factor) throws TransformerException {
		checkperiod("DDB", life, period);
		double total = 0;
		double depreciation = 0;
		for (int i = 1; i <= period; i++) {
			// The second bound stops the book value at salvage. Once salvage is reached, every
			// later period yields 0.
			depreciation = Math.min((cost - total) * factor / life, cost - salvage - total);
			total += depreciation;
		}
		return depreciation;
	}

	/**
	 * FV: the value after numberOfPeriods of presentValue and the payments.
	 */
	public double computefv(double presentValue, double interestRate, double numberOfPeriods, double payment, boolean dueDate) throws TransformerException {
		// Below this, (growth - 1) / interestRate would be 0 / 0. Its limit is numberOfPeriods,
		// and dueDate then has no effect.
		if (interestRate == 0) {
			return -(presentValue + payment * numberOfPeriods);
		}
		double growth = power(1 + interestRate, numberOfPeriods);
		// type(dueDate) grows each payment by one more period when it falls at the start. The sum
		// is negated, so money put in comes back with the opposite sign.
		return -(presentValue * growth + payment * (1 + interestRate * type(dueDate)) * (growth - 1) / interestRate);
	}

	/**
	 * IPMT: the interest paid in a period, rounded to two decimals.
	 */
	public double computeipmt(double presentValue, double interestRate, double period, double numberOfPeriods, double futureValue, boolean dueDate) throws TransformerException {
		return round(interest(presentValue, interestRate, period, numberOfPeriods, futureValue, dueDate), 2);
	}

	/**
	 * IRR: the rate at which the net present value of the cash flows is zero, from a guess of 0.1.
	 */
	public double computeirr(double[] cashFlows) throws TransformerException {
		// the rate is read back from the growth factor that discounts the flows
		double growth = 1 + solve("IRR", cashFlows, 0.1, 0.0001);
		// Adding 1 and taking it away again can change the last bits of the solved rate, and
		// FTUnitTest compares results exactly.
		return growth - 1;
	}

	/**
	 * ISPMT: the interest paid in a period of a loan repaid in equal parts, rounded to three decimals.
	 */
	public double computeispmt(double presentValue, double interestRate, double period, double numberOfPeriods) throws TransformerException {
		// This is the interest on presentValue * (1 - period / numberOfPeriods), negated. For
		// example, 8000000, 0.10, 1 and 3 give -533333.333.
		return round(presentValue * interestRate * (period / numberOfPeriods - 1), 3);
	}

	/**
	 * NPER: the number of periods that payment takes to bring presentValue to futureValue.
	 */
	public double computenper(double presentValue, double interestRate, double payment, double futureValue, boolean dueDate) throws TransformerException {
		double due = payment * (1 + interestRate * type(dueDate));
		// The ratio must be positive, or the logarithm is NaN. With rate 0.01, payment -100,
		// futureValue -1000, presentValue 10000 and the payment due at the start, due is -101. The
		// ratio is -91 / -1 = 91, and log 91 / log 1.01 = 453.34.
		return Math.log((due - futureValue * interestRate) / (due + presentValue * interestRate)) / Math.log(1 + interestRate);
	}

	/**
	 * NPV: the cash flows discounted at discountRate, the first one period like the rest.
	 */
	public double computenpv(double discountRate, double[] cashFlows) throws TransformerException {
		double npv = 0;
		for (int i = 0; i < cashFlows.length; i++) {
			// The first flow is divided by (1 + rate)^1, not left undiscounted. An empty array
			// returns 0.
			npv += cashFlows[i] / power(1 + discountRate, i + 1);
		}
		return npv;
	}

	/**
	 * PMT: the payment each period that brings presentValue to futureValue.
	 */
	public double computepmt(double presentValue, double interestRate, double numberOfPeriods, double futureValue, boolean dueDate) throws TransformerException {
		double growth = power(1 + interestRate, numberOfPeriods);
		// A payment at the start divides the result by (1 + rate). At 0.08 / 12 over 10 periods,
		// 10000 gives -1030.16.
		return -(interestRate * (presentValue * growth + futureValue)) / ((1 + interestRate * type(dueDate)) * (growth - 1));
	}

	/**
	 * PPMT: the part of a period's payment that repays the principal, less the interest in whole units.
	 */
	public double computeppmt(double presentValue, double interestRate, double period, double numberOfPeriods, double futureValue, boolean dueDate) throws TransformerException {
		double payment = computepmt(presentValue, interestRate, numberOfPeriods, futureValue, dueDate);
		// Only the interest is rounded, to whole units. For 2000 over 24 periods at 0.10 / 12, the
		// payment is -92.29 and the interest -16.67 rounds to -17, so the result is -92.29 + 17 =
		// -75.29.
		return payment - round(interest(presentValue, interestRate, period, numberOfPeriods, futureValue, dueDate), 0);
	}

	/**
	 * PV: what the payments and futureValue are worth now.
	 */
	public double computepv(double payment, double interestRate, double numberOfPeriods, double futureValue, boolean dueDate) throws TransformerException {
		double growth = power(1 + interestRate, numberOfPeriods);
		// Money received each period yields a negative present value. 500 a month for 240 months
		// at 0.08 / 12 is -59777.15.
		return -(payment * (1 + interestRate * type(dueDate)) * (growth - 1) / interestRate + futureValue) / growth;
	}

	/**
	 * RATE: the rate per period of an annuity with payments at the end of each period.
	 */
	public double computerate(double presentValue, double numberOfPeriods, double payment, double futureValue, double guess) throws TransformerException {
		// Keep this order in step with value(), which reads values[0] to values[3] by position.
		return solve("RATE", new double[] {presentValue, numberOfPeriods, payment, futureValue}, guess, 0.000001);
	}

	/**
	 * SLN: the straight-line depreciation of one period.
	 */
	public double computesln(double cost, double salvage, double life) throws TransformerException {
		// Only life is checked, because SLN has no period.
		if (life <= 0) {
			throw new TransformerException("SLN: the life must be positive, not " + life);
		}
		return (cost - salvage) / life;
	}

	/**
	 * SYD: the sum-of-years' digits depreciation of a period.
	 */
	public double computesyd(double cost, double salvage, double life, double period) throws TransformerException {
		checkperiod("SYD", life, period);
		// life * (life + 1) / 2 is the sum of the year digits. Period 1 of 22500 over 10 years is
		// 22500 * 10 * 2 / 110 = 4090.91.
		return (cost - salvage) * (life - period + 1) * 2 / (life * (life + 1));
	}

	private static void checkperiod(String function, double life, double period) throws TransformerException {
		if (life <= 0) {
			throw new TransformerException(function + ": the life must be positive, not " + life);
		}
		// A fractional period inside the range passes, and the loops in DB and DDB then run only
		// its whole periods.
		if (period < 1 || period > life) {
			throw new TransformerException(function + ": the period " + period + " is outside 1 to " + life);
		}
	}

	/**
	 * The interest paid in a period: the balance at its start times the rate. A payment due at the
	 * start of a period pays the interest of the period before, so the first period has none.
	 */
	private double interest(double presentValue, double interestRate, double period, double numberOfPeriods, double futureValue, boolean dueDate) throws TransformerException {
		double payment = computepmt(presentValue, interestRate, numberOfPeriods, futureValue, dueDate);
		// computefv returns the balance negated, so a positive presentValue gives negative
		// interest. In period 1 the balance is presentValue itself: -8000 * 0.10 / 12 = -66.67.
		double interest = computefv(presentValue, interestRate, period - 1, payment, dueDate) * interestRate;
		if (dueDate) {
			return period == 1 ? 0 : interest / (1 + interestRate);
		}
		return interest;
	}

	/**
	 * Bisects from [0, 2 * guess] to the rate at which function's value is zero, until the range
	 * is narrower than tolerance. The half kept is the one whose ends differ in sign, judged
	 * against the upper end. While the ends have the same sign, the range is widened: its lower end
	 * halfway towards -1, its upper end to twice itself plus one, ten times at most.
	 */
	private double solve(String function, double[] values, double guess, double tolerance) throws TransformerException {
		// Rates below 0 are reached only by widening.
		double low = 0;
		double high = 2 * guess;
		double highValue = value(function, values, high);
		// The value at low is computed afresh on each test. Widening never lets low reach -1, so 1
		// + rate stays positive in power. From a guess of 0.1, high goes 0.2, 1.4, 3.8, 8.6.
		for (int widened = 0; value(function, values, low) * highValue > 0; widened++) {
			if (widened == 10) {
				throw new TransformerException(function + ": no rate found, the value has the same sign from " + low + " to " + high);
			}
			low = (low - 1) / 2;
			high = 2 * high + 1;
			highValue = value(function, values, high);
		}
		double middle;
		do {
			middle = (low + high) / 2;
			// highValue is not recomputed, because every new high has the sign of the old one. A
			// value of exactly 0 moves low.
			if (value(function, values, middle) * highValue > 0) {
				high = middle;
			} else {
				low = middle;
			}
		} while (high - low >= tolerance);
		// The last middle is returned, so the result depends on the exact run of midpoints. From
		// [0, 0.2] with tolerance 0.0001 the loop takes 11 halvings, since 0.2 / 2048 is below
		// 0.0001.
		return middle;
	}

	/**
	 * The value whose zero solve looks for: for IRR the net present value of the cash flows, for
	 * RATE the future value left over by {presentValue, numberOfPeriods, payment, futureValue}.
	 */
	private double value(String function, double[] values, double rate) throws TransformerException {
		// Any name but "IRR" is read as RATE.
		if (function.equals("IRR")) {
			return computenpv(rate, values);
		}
		// This is zero when the balance closes at futureValue. Payments here always fall at the
		// end of the period.
		return values[3] - computefv(values[0], rate, values[1], values[2], false);
	}

	/**
	 * Multiplied into the rate, 1 grows each payment by one period and 0 leaves it as is.
	 */
	private static double type(boolean dueDate) {
		return dueDate ? 1 : 0;
	}

	private static double power(double base, double exponent) {
		// A base of 0 gives 0 for a positive exponent, and a negative base gives NaN. The last
		// bits can differ from Math.pow, and the tests compare exactly.
		return Math.exp(exponent * Math.log(base));
	}

	private static double round(double value, int decimals) {
		double scale = Math.pow(10, decimals);
		// Math.round rounds halves upwards, so -2.5 becomes -2. Dividing yields the nearest
		// double, not an exact decimal.
		return Math.round(value * scale) / scale;
	}
}
