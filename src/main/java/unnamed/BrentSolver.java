package unnamed;

import com.zalvaren.fc10bapro.R;

/**
 * One instance keeps all search state in fields and is not reentrant. solve resets the counters,
 * and setGuess and initBracket rebuild the bracket on each call.
 */
final class BrentSolver
// This class provides the ability to find a numeric solution of an equation by
// repeated iterative evaluations of the equation, whose zero root is to be found.
// Once a root is bracketed, the solver uses Brent's method of inverse quadratic
// interpolation with fallback to the bisection method; otherwise it uses secant
// and bisection-like steps.
{
	private double absTolerance, relTolerance;
	private int maxIterations, maxStepCount, maxStallCount, maxBrentIterations;
	private double expansionFactor, maxStepRatio;
	private double bracketA, bracketB, bestX, guessX, alternateX, mixingFactor;
	private boolean converged, stepStarted, stallStarted;
	private int stepCounter, stallCounter;
	
	// The function whose zero root is being searched for
	private ValueFunction function;
	
	BrentSolver(ValueFunction vf)
	{
		// Limits per call: 100 expansion rounds, 20 bisection-like steps, 3 consecutive secant
		// stalls and 500 Brent iterations.
		maxIterations = 100;
		maxStepCount = 20;
		maxStallCount = 3;
		maxBrentIterations = 500;
		expansionFactor = 1.6;
		// Used both to cap the secant step length and as the extrapolation factor in bisectStep.
		maxStepRatio = 95.53;
	    relTolerance = 1e-14;
	    absTolerance = 1e-14;
		function = vf;
	}

	// Establish the initial guess from which to expand the bracketing interval
	private void setGuess(double guess)
	{
		// When neither expansion brackets a sign change, guess + 0.1 serves as the second point,
		// so initBracket gets distinct endpoints.
		guessX = guess;
		if (!expandForward())
			if (!expandBackward())
				alternateX = guessX + 0.1;
	}
	
	// We deem the endpoints of bracket to be too close when a step would be
	// smaller than the tolerance
	private boolean isBracketTight()
	{
	    // Example: bestX 1 with both tolerances at 1e-14 gives tol1 = 2.5e-14. The bracket is then
	    // tight once bestX and bracketA are less than 5e-14 apart.
	    double endpointDelta = (bestX - bracketA) * 0.5;
	    double tol1 = 2.0 * relTolerance * Math.abs(bestX) + absTolerance * 0.5;
	    return Math.abs(endpointDelta) < tol1;
	}
		
	private boolean isWithinTolerance(double fBest, double fc)
	{
	    // brentStep passes two x values here, bestX and bracketA, so this tests their spacing the
	    // same way isBracketTight does.
	    double fTolerance = (fBest - fc)*0.5;
	    double tol1 = 2.0 * relTolerance * Math.abs(fBest) + absTolerance * 0.5;
	    return (Math.abs(fTolerance) < tol1);
	}

	// Expand the interval of bracket[guess, guess + 1] geometrically until the function
	// evaluations at its ends differ in sign, returning true upon success
	// (bracketed zero root) or false upon failure
	private boolean expandForward()
	{
		double vBestA, vBestB;
		double test_evaluate, new_test_evaluate;
		// Setup for initial bracketing
		vBestA = guessX;
		vBestB = guessX + 1;
		
		test_evaluate = function.evaluate(vBestA);
		new_test_evaluate = function.evaluate(vBestB);
		
		// The end whose value is smaller in magnitude is pushed outward by 1.6 times the width.
		// From guess 0, [0, 1] becomes [-1.6, 1], or [0, 2.6].
		for (int i = 0; i < maxIterations; i++)
		{
			if (test_evaluate * new_test_evaluate <= 0)
				break;
			
			if (vBestA <= -10 * 10)
				break;
			
			if (vBestB <= -10 * 10)
				break;
			
			if (Math.abs(test_evaluate) < Math.abs(new_test_evaluate))
			{
				vBestA += expansionFactor * (vBestA - vBestB);
				// Recalculate for updated argument
				test_evaluate = function.evaluate(vBestA);
			}
			else
			{
				vBestB += expansionFactor * (vBestB - vBestA);
				// Recalculate for updated argument
				new_test_evaluate = function.evaluate(vBestB);
			}
		}
		
		// An end at or below -100 rejects the result even when the signs already differ, because
		// these checks run before the sign test.
		if (vBestA <= -10 * 10)
			return false;
		if (vBestB <= -10 * 10)
			return false;
		// A product of zero counts as bracketed, so an exact root at either end is accepted.
		if (test_evaluate * new_test_evaluate > 0)
			return false;
		
		guessX = vBestA;
		alternateX = vBestB;
		return true;

	}

	// Shift the bracket starting from [guess, guess + expansionFactor] by alternating
	// offsets until the function evaluations at its ends differ in sign, returning
	// true upon success (bracketed zero root) or false upon failure
	private boolean expandBackward()
	{
		double vBestA, vBestB;
		double test_evaluate, new_test_evaluate;
		
		// Setup for initial bracketing
	    vBestA = guessX;
	    vBestB = guessX + expansionFactor;
	    
	    test_evaluate = function.evaluate(vBestA);
	    new_test_evaluate = function.evaluate(vBestB);
	    
	    double offset = -10.0 * expansionFactor;
	    
	    int count = 0;
	    while (vBestA > -10 * 10 && vBestB > -10 * 10 && test_evaluate * new_test_evaluate > 0.0 && count < maxIterations)
	    {
	        double temp = vBestA;
	        vBestA = vBestB;
	        // This equals temp + offset up to rounding. With guess 0 the pairs run [0, 1.6], [1.6,
	        // -16], [-16, 17.6], [17.6, -32], alternating sides and widening by 16 each round.
	        vBestB = temp - vBestB + vBestB + offset;
	        offset = -offset;
	        test_evaluate = function.evaluate(vBestA);
	        new_test_evaluate = function.evaluate(vBestB);
	        ++count;
	    }
	    
	    if (vBestA <= -10 * 10)
	        return false;
	    if (vBestB <= -10 * 10)
	    	return false;
		if (test_evaluate * new_test_evaluate > 0)
			return false;
		
		guessX = vBestA;
		alternateX = vBestB;
		return true;
	}

	/**
	 * Initializes brent's method with the bracket (guessX, alternateX) if guessX !=
	 * alternateX, otherwise with a bracket next to guessX
	 */
	private void initBracket()
	{
		if (guessX != alternateX)
		{
			bracketA = guessX;
			bracketB = alternateX;
		}
		else
		{
			bracketA = guessX;        // at current x0
			// Example: guess 5 gives a second point of 4.95.
			bracketB = guessX == 0.0 ? 0.01  // Use a trial solution of 0.01
					: 0.99 * guessX;
		}
		
	    double test_evaluate = function.evaluate(bracketA);
	    double new_test_evaluate = function.evaluate(bracketB);
	    // bestX takes the end with the smaller |f| and bracketA takes the other. A tie keeps the
	    // first point as bestX.
	    if (Math.abs(test_evaluate) > Math.abs(new_test_evaluate))
	    {
	        bestX = bracketB;
	    }
	    else
	    {
	        bestX = bracketA;
	        bracketA = bracketB;
	    }
	}

	/**
	 * Do a bisection-like step away from the best point, returning true once
	 * the step limit has been reached
	 */
	private boolean bisectStep()
	{
		
	    // The first call sets -0.5, which the flip below turns into maxStepRatio, so steps
	    // alternate between far extrapolation and half retreat. Example: bracketA 0 and bestX 1
	    // give 96.53, then 48.765.
	    if (stepStarted)
	        ++stepCounter;
	    else
	    {
	        stepStarted = true;
	        stepCounter = 1;
	        mixingFactor =-0.5;
	    }
	    // Stop once the step limit is reached
	    if (stepCounter >= maxStepCount)
	        return true;

	    // Alternate the mixing factor between maxStepRatio and -0.5
	    mixingFactor = mixingFactor != maxStepRatio ? maxStepRatio : -0.5;
	    double previousA = bracketA;
	    bracketA = bestX;
	    bestX += (bestX - previousA) * mixingFactor;
		// Bisection step did not converge
	    return false;
	}

	// This method does one Secant iteration and checks for convergence
	// and stalling
	private boolean secantStep()
	{
	    double nextX;
	    double slope, test_evaluate, new_test_evaluate, old_test_evaluate;
	    
	    test_evaluate = function.evaluate(bracketA);
	    new_test_evaluate = function.evaluate(bracketB);
	    old_test_evaluate = function.evaluate(bestX);
	    
	    if (!(new_test_evaluate * old_test_evaluate < 0.)
	            && !(Math.abs(new_test_evaluate) < Math.abs(old_test_evaluate)))
	    {
	        if (stallStarted)
	        	++stallCounter;
		    else
		    {
		        stallStarted = true;
		        stallCounter = 1;
		    }
	        // After three consecutive stalls, bestX falls back to bracketA and returning true ends
	        // the search.
	        if (stallCounter >= maxStallCount)
	        {
	            // Can't get past no movement, so give up
	            bestX = bracketA;
	            return true;
	        }
	    }
	    else
	    {
	        // The trial point is an improvement, so move onto it
	        bracketA = bestX;
	        bestX = bracketB;
	        stallStarted = false;
	        return false;
	    }

	    // This numerator and the denominator below give the x of the vertex of the parabola
	    // through bracketA, bracketB and bestX and their values.
	    slope =  (bracketB - bracketA) * (bracketB - bracketA) * (new_test_evaluate - old_test_evaluate)
	            - (bracketB - bestX) * (bracketB - bestX) * (new_test_evaluate - test_evaluate);
	    
	    double tempDenom = (new_test_evaluate - old_test_evaluate) * (bracketB - bracketA)
	        - (new_test_evaluate - test_evaluate) * (bracketB - bestX);
	    
	    // A zero denominator means the three points are collinear, so bracketB is kept.
	    if (tempDenom == 0.0)
	    {
	        // Next value not defined (step size blows up to infinity)
	        nextX = bracketB;
	    }
	    else
	    {
	        nextX = bracketB - .5 * slope / tempDenom;
	    }
	    
	    bracketA = nextX;
	    function.evaluate(bracketA);
	    
	    // relTolerance is applied here as an absolute distance.
	    if (Math.abs(bracketA - bestX) > relTolerance)
	    {
		    return  false;
	    }
	    else
	    {
	    	// The interpolated point is close enough to the best point
	    	bestX = bracketA;
	    	return true;
	    }
	}

	/**
	 * Precondition: initBracket must be called first. Bisection is used when
	 * interpolation would leave the bracket.
	 */
	private boolean brentStep()
	{
		int maxiter = maxBrentIterations;
		int iter = 0;
		
	    double p = 0.0, q = 0.0, r, s, pp, step, scaledMiddle, scaledError;
	    double error = 0.0;
	    double forwardError = 0.0;
	    boolean done = false;
	    boolean bisectStep;
	    double test_evaluate = function.evaluate(bracketA);
	    // The contrapoint, which together with bestX brackets the root
	    double contraX = bestX;
	    double new_test_evaluate = function.evaluate(contraX);
	    double old_test_evaluate = new_test_evaluate;
	    double tempForward;
	    
		while (!done && iter < maxiter)
	    {
	        ++iter;
	        
	        // Reset the contrapoint when the root is no longer bracketed
	        if (new_test_evaluate * old_test_evaluate > 0.)
	        {
	            contraX = bracketA;
	            error = bestX - bracketA;
	            forwardError = error;
	            old_test_evaluate = test_evaluate;
	        }
	        
	        if (Math.abs(old_test_evaluate) < Math.abs(new_test_evaluate))
	        {
	            // Exchange points
	            bracketA = bestX;
	            bestX = contraX;
	            contraX = bracketA;
	            test_evaluate = new_test_evaluate;
	        }
	        else
	        {
	            tempForward = new_test_evaluate;
	            new_test_evaluate = old_test_evaluate;
	            old_test_evaluate = tempForward;
	        }
	        
	        // Stops when |f| at the current point is at most absTolerance or the two points are
	        // within tolerance.
	        if (Math.abs(old_test_evaluate) <= this.absTolerance || isWithinTolerance(bestX, bracketA))
		        done = true;
	        
	        if (!done)
	        {
		        scaledMiddle = 0.5 * (contraX - bestX);
		        scaledError = 2.0 * this.relTolerance * Math.abs(bestX) + 0.5 * this.absTolerance;
		        bisectStep = true;
		        if (!(Math.abs(forwardError) < scaledError) && !(Math.abs(test_evaluate) <= Math.abs(old_test_evaluate)))
		        {
		        	// Choose linear or quadratic interpolation
		          	if (bracketA == contraX)
		            {
	                    // Linear interpolation
		                s = old_test_evaluate / test_evaluate;
				    	p = 2.0 * scaledMiddle * s;
				    	q = 1.0 - s;
				    }
				    else
				    {
	                    // Quadratic interpolation
				    	q = test_evaluate / new_test_evaluate;
				    	r = old_test_evaluate / new_test_evaluate;
				    	s = old_test_evaluate / test_evaluate;
				    	pp = s * (2.0 * scaledMiddle * q * (q - r) - (bestX - bracketA) * (r - 1.0));
				    	q = (q - 1.0) * (r - 1.0) * (s - 1.0);
				    	p = pp;
	                }
					// Moves the sign into q so that p is non-negative and step = p / q carries the
					// direction.
					if (p > 0.0)
					{
					    q = -q;
					}
					
					p = Math.abs(p);
				 	pp = 2.0 * p;
				 	double bound = Math.abs(forwardError * q);
				 	double interpolationBound = 3.0 * scaledMiddle * q - Math.abs(scaledError * q);
				 	if (interpolationBound < bound)
				 		bound = interpolationBound;
				    // Interpolation is accepted only if twice p is below both |forwardError * q|
				    // and 3 * scaledMiddle * q - |scaledError * q|.
				    if (pp < bound)
				    {
						// Accept interpolation
					    bisectStep = false;
				    }
				}
				
				if (bisectStep)
				{
					// Interpolation would leave the bracket, so use bisection
				    error = scaledMiddle;
				    step = scaledMiddle;
				}
				else
				{
				    step = p / q;
				}
				
				bracketA = bestX;
				
				// Adjust by at least scaledError
				if (Math.abs(step) > scaledError)
					bestX += step;
				else
				{
					bestX += scaledMiddle >= 0 ? Math.abs(scaledError): -Math.abs(scaledError);
				}
					
				double nextValue = function.evaluate(bestX);
				
	    		forwardError = error;
	    		error = step;
	    		
	    		// Rotate
	    		test_evaluate = old_test_evaluate;
	    		old_test_evaluate = new_test_evaluate;
	    		new_test_evaluate = nextValue;
		    }
		    else
		    {
	    		// Exchange values
	    		tempForward = old_test_evaluate;
	    		old_test_evaluate = new_test_evaluate;
	    		new_test_evaluate = tempForward;
		    }
	    }

	    // Set brent result even if it didn't converge
	    
	    return done;  
	}
	
	// This method does a root search with the BrentSolver
	int solve(NumberHolder oSolution, double vStart)
	{
		// Reset error flag
		CalcMath.setErrorFlag(false);
		
		setGuess(vStart);
		initBracket();
		
		double old_test_evaluate = function.evaluate(bracketA);
		double new_test_evaluate = function.evaluate(bracketB);
		double test_evaluate = function.evaluate(bestX);
		
		converged = false;
	    stepStarted = false;
	    stallStarted = false;
	    mixingFactor = -0.5;
	    stepCounter = 1;
	    stallCounter = 1;
		
		// Besides convergence, a true AppState.isCancelRequested() or the arithmetic error flag stops
		// the loop. Each maps to its own return value below.
		while (!AppState.isCancelRequested() && !converged && !isBracketTight() && !CalcMath.getErrorFlag())
		{
	        // Is zero bracketed by old test points?
	        if (old_test_evaluate * test_evaluate < 0.)
	        {
	            // Try out Brent's method
				converged = brentStep();
				test_evaluate = function.evaluate(bestX);
				continue;
	        }
	        else
	        {
	            // If the last two values barely differ, a secant step would be
	            // unreliable, so take a bisection-like step instead
	            if (Math.abs(test_evaluate - old_test_evaluate) <= relTolerance * Math.abs(test_evaluate))
	            {
	            	// Reset the secant stall sequence
	                stallStarted = false;
					converged = bisectStep();
					test_evaluate = function.evaluate(bestX);
					continue;
	            }
	            else
	            {
	                // Secant step from bracketA and bestX. Example: f(0) = -1 and f(1) = 1 give
	                // delta = -0.5, so bracketB = 0.5.
	                double delta = (bracketA - bestX) * test_evaluate / (test_evaluate - old_test_evaluate);
	                if (Math.abs(delta) > Math.abs(bestX - bracketA) * maxStepRatio)
	                    delta = Math.copySign(Math.abs(bestX - bracketA) * maxStepRatio, delta);
					bracketB = bestX + delta;
					
					new_test_evaluate = function.evaluate(bracketB);
					
	                // The trial point is kept when its value changes sign or shrinks in magnitude
	                // compared with f(bestX).
	                if (!(new_test_evaluate * test_evaluate >= 0. && Math.abs(new_test_evaluate) >= Math.abs(test_evaluate)))
	                {
	                    // Accept the secant step
	                    bracketA = bestX;
	                    bestX = bracketB;
	                    stallStarted = false;
	                    old_test_evaluate = test_evaluate;
	                    test_evaluate = new_test_evaluate;
	                }
	                else
	                {
	                	// Reset the bisection step sequence
	                	stepStarted = false;
	                	converged = secantStep();
	                	test_evaluate = function.evaluate(bestX);
	                	continue;
	                }
	            }
	        }
	    }  // End while
		
		// bestX is stored even when the search was interrupted or did not converge, so callers
		// must check the returned status.
		oSolution.value = new RoundedDecimal(bestX);
		
		function.evaluate(bestX);  // Evaluate once more at the final solution
		
		if (AppState.isCancelRequested())
			return R.string.INTERRUPTED;
		if (CalcMath.getErrorFlag())
		{
			// Cleared so the flag does not leak into the next computation.
			CalcMath.setErrorFlag(false);
			return R.string.NO_SOLUTION;
		}
		return R.string.NORMAL;
	} // End solve

} // End BrentSolver Class
