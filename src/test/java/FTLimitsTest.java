/*
 * Checks IRR and RATE where the bisection in FinancialTransformer must widen its range, where ten
 * widenings find no sign change and TransformerException is expected, DB over two periods, and the
 * life and period checks. Each failure case uses try, fail and an empty catch.
 */
import com.aztecsoft.dt.common.DTRowset;
import com.aztecsoft.dt.transformers.exceptions.TransformerException;
import com.aztecsoft.dt.transformers.financial.FinancialTransformer;

import junit.framework.TestCase;

/**
 * IRR and RATE beyond their first range, depreciation past period 1, and the TransformerException
 * paths. The expected values come from the spreadsheet definitions, so they are compared with a
 * tolerance.
 */
public class FTLimitsTest extends TestCase {

	FinancialTransformer ft = new FinancialTransformer(new DTRowset());

	public void testRatesOutsideFirstRange() throws TransformerException {
		// NPV is -4000 at 0 and still negative at 0.2, so solve widens once to [-0.5, 1.4], where
		// it changes sign.
		assertEquals(-0.0212448, ft.computeirr(new double[] {-70000, 12000, 15000, 18000, 21000}), 0.0001);
		// NPV is 600 at 0 and about 185 at 0.2, so the root above 0.2 needs one widening.
		assertEquals(0.3797959, ft.computeirr(new double[] {-1000, 800, 800}), 0.0001);
		assertEquals(0.0271192, ft.computerate(8000, 48, -300, 0, 0.006), 0.000001);
	}

	public void testNoRate() {
		try {
			// With every flow positive, NPV stays positive at every rate above -1.
			ft.computeirr(new double[] {1000, 800, 800});
			fail("IRR of flows that are all positive");
		} catch (TransformerException expected) {
		}
		try {
			ft.computerate(8000, 48, 200, 0, 0.006);
			fail("RATE with payment and present value of one sign");
		} catch (TransformerException expected) {
		}
	}

	public void testDepreciationAfterFirstPeriod() throws TransformerException {
		// 1000000 * 0.319 = 319000 in period 1, then (1000000 - 319000) * 0.319
		assertEquals(217239, ft.computedb(1000000, 100000, 6, 2), 0.000001);
	}

	public void testLifeAndPeriod() {
		// Each pair is {life, period}: life 0, period below 1, period past life.
		double[][] cases = new double[][] {{0, 1}, {6, 0}, {6, 7}};
		for (int i = 0; i < cases.length; i++) {
			double life = cases[i][0];
			double period = cases[i][1];
			try {
				ft.computedb(1000, 100, life, period);
				fail("DB life " + life + " period " + period);
			} catch (TransformerException expected) {
			}
			try {
				ft.computeddb(1000, 100, life, period, 2);
				fail("DDB life " + life + " period " + period);
			} catch (TransformerException expected) {
			}
			try {
				ft.computesyd(1000, 100, life, period);
				fail("SYD life " + life + " period " + period);
			} catch (TransformerException expected) {
			}
		}
		try {
			ft.computesln(1000, 100, 0);
			fail("SLN life 0");
		} catch (TransformerException expected) {
		}
	}
}
