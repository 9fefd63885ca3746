import com.aztecsoft.dt.common.DTRowset;
import com.aztecsoft.dt.transformers.exceptions.TransformerException;
import com.aztecsoft.dt.transformers.financial.FinancialTransformer;

import junit.framework.Assert;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/**
 * Each test compares doubles with ==, so an expected value passes only if the transformer yields
 * that exact bit pattern. Reordering arithmetic inside a compute method can change the last digits
 * and fail a test even when the result is still financially correct.
 */
public class FTUnitTest extends TestCase {
	
	FinancialTransformer ft;

	public FTUnitTest(String s) {
		super(s);
	}
	
	/**
	 * Turns a missing class into NoClassDefFoundError, so suite() needs no checked exception.
	 * suite() calls this with "FTUnitTest".
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static void main(String[] args) {
		TestRunner.run(suite());
	}

	/**
	 * JUnit runs this before every test method, so each test gets a new transformer over an empty
	 * DTRowset. No state carries over between tests.
	 */
	protected void setUp() {
		ft = new FinancialTransformer(new DTRowset());
	}

	/**
	 * The Class object is looked up once and cached in suiteClass. Later calls reuse it, and both
	 * branches build the same suite.
	 */
	public static Test suite() {
		if (suiteClass == null) {
			suiteClass = loadClass("FTUnitTest");
			return new TestSuite(suiteClass);
		} else {
			return new TestSuite(suiteClass);
		}
	}

//	DB() 
//		Returns the depreciation of an asset for a specified period using the fixed-declining balance method. 
	public void testComputeDB() throws TransformerException {
		double cost = 1000000; 
		double salvage = 100000; 
		double life = 6; 
		double period = 1;		
		double db = ft.computedb(cost, salvage, life, period);
		// Per-period rate is 1 - (100000/1000000)^(1/6), about 0.3187, which yields 0.319 when
		// rounded to three decimals. First-period depreciation is then 1000000 * 0.319 = 319000.
		Assert.assertTrue(db == 319000);
		
	}
	
//	DDB()
//		Returns the depreciation rate for an asset for a specified period of time using the double-declining balance method or 
//		some other method that you specify.
	
	public void testComputeDDB() throws TransformerException {
		double cost = 2400.00;
		double salvage = 300.00;
		double life = 3650;
		double period = 1;
		double factor = 2; 
		// For period 1 with no prior depreciation, the result is cost * factor / life = 2400 * 2 /
		// 3650 = 1.31506849...
		double result = ft.computeddb(cost, salvage, life, period, factor);
		Assert.assertTrue(result == 1.3150684931506849);
	}
	
//	FV() 
//		Returns the future value of an investment, based on a constant 
//		interest rate and a number of scheduled periodic payments or receipts.
	
	public void testComputeFV() throws TransformerException {
		double interestRate = 0.01; //1% a month
		double numberOfPeriods = 12; //the entire loan term
		double payment = -1000; //It's a negative cash flow because it is an expense
		double presentValue = 0.0;
		boolean dueDate = false;
		double result = ft.computefv(presentValue, interestRate, numberOfPeriods, payment, dueDate);
		// With zero present value, this is the payment annuity 1000 * (1.01^12 - 1) / 0.01 =
		// 12682.50. The sign flips from the negative payment to a positive result.
		Assert.assertTrue(result == 12682.503013196976);
	}
	
//	IPMT() 
//		Returns the periodic interest payment for an investment.
	
	public void testComputeIPMT() throws TransformerException {
		//Example 1
		double presentValue = 8000; 
		// This is 0.10 / 12 written as a literal. The expected result depends on this exact
		// literal.
		double interestRate = 0.00833333333333333333333333333333333; 
		int period = 1;//The first month's payment
		int numberOfPeriods = 12 * 3; //Number of Months during the entire Loan Term
		double futureValue = 0;
		boolean dueDate = false; //Payment due at end of period
		double result = ft.computeipmt(presentValue, interestRate, period, numberOfPeriods, futureValue, dueDate);
		Assert.assertTrue(result == -66.669999999999995);
		
		//Example 2
		presentValue = 8000; 
		interestRate = 0.10; 
		period = 3; 
		numberOfPeriods = 3;
		futureValue = 0;
		dueDate = false;
		result = ft.computeipmt(presentValue, interestRate, period, numberOfPeriods, futureValue, dueDate);
		Assert.assertTrue(result == -292.45);	
	}
	
//	IRR() 
//		Returns the internal rate of return for a series of cash flows represented by the numbers in a range of cells.
	
	public void testComputeIRR() throws TransformerException {
		double cashFlows[] = new double[] {-70000, 12000, 15000, 18000, 21000, 26000}; 
		double result = ft.computeirr(cashFlows); 
		// The expected value has few significant binary digits plus floating-point noise, so it
		// depends on the iteration steps used inside computeirr, not only on the cash flows.
		Assert.assertTrue(result == 0.08662109375000004);
	}
	
//	ISPMT()
//		Returns the interest paid during a specific period of a loan.
	
	public void testComputeISPMT() throws TransformerException {
		double presentValue = 8000000;
		double interestRate = 0.10;
		int period = 1;
		int numberOfPeriods = 3;
		double result = ft.computeispmt(presentValue, interestRate, period, numberOfPeriods);
		// 8000000 * 0.10 * (1/3 - 1) = -533333.33..., and the test expects exactly -533333.333.
		Assert.assertTrue(result == -533333.333);
	}
	
//	NPER()
//		Returns the number of periods for an investment based on a constant interest rate and 
//		periodic, constant payments.
	
	public void testComputeNPER() throws TransformerException {
		double interestRate = 0.01; 
		double payment = -100; 
		double futureValue = -1000; 
		double presentValue = 10000;
		boolean dueDate = true; //Payment Due At beginning of period
		double result = ft.computenper(presentValue, interestRate, payment, futureValue, dueDate);
		Assert.assertTrue(result == 453.3376400324050);
	}
	
//	NPV()
//		Returns the net present value for a series of cash flows.
	
	public void testComputeNPV() throws TransformerException {
		double discountRate = 0.1; 
		double[] cashFlow = new double[] {-10000, 3000, 4200, 6800};
		double result = ft.computenpv(discountRate, cashFlow);
		// The first cash flow is discounted one period like the rest: sum of cf[i] / 1.1^(i+1).
		Assert.assertTrue(result == 1188.4434123352216);
	}
	
//	PMT()
//		Returns the periodic payment for an annuity.
	
	public void testComputePMT() throws TransformerException {
		double interestRate = .08 / 12; 
		int numberOfPeriods = 10;
		double presentValue = 10000;
		double futureValue = 0;
		boolean dueDate = true; //Payment Due At beginning of period
		double result = ft.computepmt(presentValue, interestRate, numberOfPeriods, futureValue, dueDate);
		// Payment at the start of each period divides the end-of-period payment by (1 + rate),
		// which lowers its size.
		Assert.assertTrue(result == -1030.16432717797720);
	}
	
//	PPMT() 
//		Returns the payment on an investment's principal during a particular period, 
//		assuming periodic, constant payments and a constant interest rate.
	
	public void testComputePPMT() throws TransformerException {
		double presentValue = 2000;
		double interestRate = 0.008333333333333333;
		int period = 1;
		int numberOfPeriods = 24;
		double futureValue = 0;
		boolean dueDate = false; //Payment Due At end of period
		double result = ft.computeppmt(presentValue, interestRate, period, numberOfPeriods, futureValue, dueDate);
		Assert.assertTrue(result == -75.289852675033319);
	}
	
//	PV() 
//		Returns the present value of an investment.
//		The present value is the total amount that a series of future payments is worth now.
	
	public void testComputePV() throws TransformerException {
		double payment = 500; //Amount Estimated To Receive Each Month For 20 Years
		double interestRate = .08 / 12; //8% Return On Total Amount
		int numberOfPeriods = 12 * 20;
		double futureValue = 0;
		boolean dueDate = false;
		double result = ft.computepv(payment, interestRate, numberOfPeriods, futureValue, dueDate);
		Assert.assertTrue(result == -59777.145851187770);
	}
	
//	RATE()
//		Returns the interest rate per period of an annuity.
	
	public void testComputeRATE() throws TransformerException {
		int numberOfPeriods = 4 * 12; //Term in Months
		double payment = -200; //Monthly Payment
		double presentValue = 8000;
		double futureValue = 0;
		double guess = .006; //Guess At Highest Possible Return
		double result = ft.computerate(presentValue, numberOfPeriods, payment, futureValue, guess); 
		// Like IRR, the expected value depends on the solver's iteration from the guess of 0.006,
		// not only on the inputs.
		Assert.assertTrue(result == 0.007701416015625000);
	}

//	SLN()	
//		Returns the straight-line depreciation of an asset for one period.
	
	public void testComputeSLN() throws TransformerException {
		double cost = 30000;
		double salvage = 7500;
		double life = 10;
		double result = ft.computesln(cost, salvage, life);
		// (30000 - 7500) / 10 = 2250.
		Assert.assertTrue(result == 2250.0);
	}
	
//	SYD()
//		Returns the sum-of-years' digits depreciation of an asset for a specified period.
	
	public void testComputeSYD() throws TransformerException {
		double cost = 30000;
		double salvage = 7500;
		double life = 10;
		double period = 10;
		double result = ft.computesyd(cost, salvage, life, period);
		// In the last year, the depreciation is 22500 * (10 - 10 + 1) * 2 / (10 * 11) = 45000 /
		// 110 = 409.0909...
		Assert.assertTrue(result == 409.09090909090907);

	}
	
	
	
	static Class suiteClass; // cached class object for suite()
}
