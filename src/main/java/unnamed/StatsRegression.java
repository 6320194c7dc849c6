package unnamed;

import android.content.Context;

import com.zalvaren.fc10bapro.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

//**************************************************************************
//	statistical and regression calculations on stored data pairs
//**************************************************************************
final class StatsRegression
{
	
	//	calculated values
	private	double	slope;
	private	double	intercept;
	private	double	correlation;
	private	int		count;

	private final String 	fileName = "10b-statistics";	//	file name for data
	
	private int		regressionType;
	/**
	 * Slots 0 to 5 hold the linear, log-Y, log-X, power, exponential and inverse fits, indexed by
	 * regressionType. Each compute* method writes only its own slot, so the other slots keep
	 * values from earlier fits.
	 */
	private double	slopes[]			= new double[6];
	private double	intercepts[]		= new double[6];
	private double	correlations[]	= new double[6];
	
	/**
	 * 1 means one-variable data, and regression is refused in that mode. The weighted mean needs
	 * exactly 2. Elsewhere, any value but 1 is treated as two-variable.
	 */
	private int		variableCount	= 1;	//	number of variables
	private List<Double>	xValues	= new ArrayList<Double>();
	private List<Double>	yValues	= new ArrayList<Double>();

	StatsRegression()
	{
		reset();
	}

	private double sum(List<Double> values)
	{
		double result = 0;
		for (double value : values)
		{
			result += value;
		}
		return result;
	}

	private double sumSquaredDeviations(List<Double> values, double mean)
	{
		double result = 0;
		for (double value : values)
		{
			result += (value - mean) * (value - mean);
		}
		return result;
	}
	/**
	 * With both means 0, this gives the raw sum of products. Example: x=[1,2], y=[3,4] gives 11. y
	 * must be at least as long as x.
	 */
	private double sumCrossDeviations(List<Double> x, List<Double> y,
									  double xMean, double yMean)
	{
		double result = 0;
		for (int i = 0; i < x.size(); ++i)
		{
			result += (x.get(i) - xMean) * (y.get(i) - yMean);
		}
		return result;
	}

	/**
	 * Checks run in priority order: empty data, one-variable mode, unequal lengths, then too few
	 * pairs.
	 */
	private void validateInput(List<Double> xValues, List<Double> yValues) throws KeyException
	{
		if (xValues == null || xValues.size() <= 0 || yValues == null || yValues.size() <= 0)
		{
			AppState.raiseError(R.string.STAT_ERROR_EMPTY);
		}
		if (getVariableCount() == 1)
		{
			AppState.raiseError(R.string.STAT_ERROR_ONEVAR);
		}
		if (xValues.size() != yValues.size())
		{
			AppState.raiseError(R.string.STAT_ERROR_DIFFERENT);
		}
		// The sizes are equal at this point. A single pair gives Sxx = Sxy = 0, so the slope would
		// be 0/0.
		if (xValues.size() == 1 || yValues.size() == 1)
		{
			AppState.raiseError(R.string.STAT_ERROR_INSUF);
		}
	}

	//	data must be stored at this point
	private void computeRegression(List<Double> xValues, List<Double> yValues)
						throws KeyException
	{
		double sigmaX	= sum(xValues);
		double sigmaY	= sum(yValues);
		double xMean = sigmaX / xValues.size();
		double yMean = sigmaY / yValues.size();

		double sumSqXDev	= sumSquaredDeviations(xValues, xMean);
		double sumSqYDev	= sumSquaredDeviations(yValues, yMean);
		double sumCrossDev	= sumCrossDeviations(xValues, yValues, xMean, yMean);

		if (sumSqXDev == 0 || sumCrossDev != 0 && (sumSqXDev * sumSqYDev == 0))
		{
			AppState.raiseError(R.string.STAT_ERROR_DATA);
		}

		slope = sumCrossDev / sumSqXDev;
		intercept = yMean - slope * xMean;
		// Forcing r to 0 on a zero slope avoids 0/0 when every y is equal, because then Syy and
		// Sxy are both 0.
		correlation = slope == 0 ? 0 : sumCrossDev / Math.sqrt(sumSqXDev * sumSqYDev);
	}

	/**
	 * A KeyException from validation or fitting is re-raised with the same code. When it is
	 * thrown, the slot keeps its earlier values because the assignments are skipped.
	 */
	private void computeLinear(List<Double> xValues, List<Double> yValues)
	{
		try
		{
			validateInput(xValues, yValues);

			computeRegression(xValues, yValues);
			slopes[0]		= slope;
			intercepts[0]	= intercept;
			correlations[0]	= correlation;
		}
		catch (KeyException error)
		{
			AppState.raiseError(error.getCode());
		}
	}

	/**
	 * Fits LN(Y) = m*X + LN(b), so the stored intercept is b. Example: y = 3*e^(2x) fits intercept
	 * LN(3) and stores 3. The fit only has meaning for positive y.
	 */
	private void computeLogY(List<Double> xValues, List<Double> yValues)
	{
		try
		{
			validateInput(xValues, yValues);

			List<Double> processed = new ArrayList<Double>();
			for (double value : yValues)
			{
				processed.add(CalcMath.naturalLog(value));
			}
			computeRegression(xValues, processed);
			slopes[1]		= slope;
			//Log Y regression: however, here y-intercept = exp(intercept)
			intercepts[1]	= Math.exp(intercept);
			correlations[1]	= correlation;
		}
		catch (KeyException error)
		{
			AppState.raiseError(error.getCode());
		}
	}

	private void computeLogX(List<Double> xValues, List<Double> yValues)
	{
		try
		{
			validateInput(xValues, yValues);

			List<Double> processed = new ArrayList<Double>();
			for (double value : xValues)
			{
				processed.add(CalcMath.naturalLog(value));
			}
			computeRegression(processed, yValues);
			slopes[2]		= slope;
			intercepts[2]	= intercept;
			correlations[2]	= correlation;
		}
		catch (KeyException error)
		{
			AppState.raiseError(error.getCode());
		}
	}

	/**
	 * Fits LN(Y) = m*LN(X) + LN(b). Only the intercept is exponentiated. Example: y = 2*x^3 fits
	 * slope 3 and intercept LN(2), stored as 3 and 2.
	 */
	private void computePower(List<Double> xValues, List<Double> yValues)
	{
		try
		{
			validateInput(xValues, yValues);

			List<Double> procX = new ArrayList<Double>();
			List<Double> procY = new ArrayList<Double>();

			for (int i = 0; i < xValues.size(); ++i)
			{
				procX.add(CalcMath.naturalLog(xValues.get(i)));
				procY.add(CalcMath.naturalLog(yValues.get(i)));
			}

			computeRegression(procX, procY);
			slopes[3]		= slope;
			//Log Y regression: however, here y-intercept = exp(intercept)
			intercepts[3]	= Math.exp(intercept);
			correlations[3]	= correlation;
		}
		catch (KeyException error)
		{
			AppState.raiseError(error.getCode());
		}
	}

	/**
	 * Fits LN(Y) = LN(m)*X + LN(b), so both slope and intercept are exponentiated. Slot 4 holds
	 * the base m, not the log-space slope. Example: y = 5*2^x fits slope LN(2), stored as 2. This
	 * is why estimateX tests this slot against 1 rather than 0.
	 */
	private void computeExponential(List<Double> xValues, List<Double> yValues)
	{
		try
		{
			validateInput(xValues, yValues);

			List<Double> processed = new ArrayList<Double>();
			for (double value : yValues)
			{
				processed.add(CalcMath.naturalLog(value));
			}
			
			computeRegression(xValues, processed);

			//Log Y regression: however, here y-intercept = exp(intercept)
			slopes[4]		= Math.exp(slope);
			intercepts[4]	= Math.exp(intercept);
			correlations[4]	= correlation;
		}
		catch (KeyException error)
		{
			AppState.raiseError(error.getCode());
		}
	}

	private void computeInverse(List<Double> xValues, List<Double> yValues)
	{
		try
		{
			validateInput(xValues, yValues);

			List<Double> processed = new ArrayList<Double>();
			for (double value : xValues)
			{
				processed.add(CalcMath.reciprocal(value));
			}
			
			computeRegression(processed, yValues);
			slopes[5]		= slope;
			intercepts[5]	= intercept;
			correlations[5]	= correlation;
		}
		catch (KeyException error)
		{
			AppState.raiseError(error.getCode());
		}
	}

	//**********************************************************************
	//			                  Data access and statistics
	//**********************************************************************

	/* return number of variables */
	public int getVariableCount()
	{
		return variableCount;
	}

	public void setVariableCount(int varCount)
	{
		variableCount = varCount;
	}

	/*  save data to storage */
	public void saveData(Context context)
	{
		try
		{
			ByteArrayOutputStream byteStream;
			DataOutputStream dataOut;

			byteStream = new ByteArrayOutputStream();
			dataOut = new DataOutputStream(byteStream);
			// The count written is the list size, not the count field.
			int varCount = xValues.size();
			dataOut.writeInt(variableCount);
			dataOut.writeInt(varCount);
			for (int i = 0; i < varCount; ++i)
			{
				dataOut.writeDouble(xValues.get(i));
				dataOut.writeDouble(yValues.get(i));
			}
			dataOut.flush();
			FileOutputStream fileOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fileOut.write(byteStream.toByteArray());
			fileOut.close();
			byteStream.close();
			dataOut.close();
		}
		catch (Exception e)
		{
		}
	}

	//**********************************************************************
	//	estimateX      -- estimate X for given Y
	//		input:   value - value of Y
	void estimateX(RoundedDecimal value)
	{
		// Refits the selected model on the current data, then solves it for X. A zero slope, or a
		// base of 1 for the exponential model, leaves Y independent of X. Example: linear m=2,
		// b=1, Y=7 gives X=3.
		try
		{
			double estimate = 0;

			switch (regressionType)
			{
			case 0: //	Linear: Y = m * X + b
				computeLinear(xValues, yValues);
				
				if (slopes[regressionType] == 0.0)
				{
					AppState.raiseError(R.string.MANY_NO_SOLN);
				}
				estimate = (value.getDoubleValue() -
							intercepts[regressionType]) /
											slopes[regressionType];
				break;
			case 1: //	Logarithmic Y: LN(Y) = m * X + LN(b)
				computeLogY(xValues, yValues);
				
				if (slopes[regressionType] == 0.0)
				{
					AppState.raiseError(R.string.MANY_NO_SOLN);
				}
				
				estimate = (CalcMath.naturalLog(value.getDoubleValue()) -
							CalcMath.naturalLog(intercepts[regressionType])) /
											slopes[regressionType];
				break;
			case 2: //	Logarithmic X: Y = m * LN(X) + b
				computeLogX(xValues, yValues);
				
				if (slopes[regressionType] == 0.0)
				{
					AppState.raiseError(R.string.MANY_NO_SOLN);
				}
				
				estimate = Math.exp((value.getDoubleValue() -
							intercepts[regressionType]) / slopes[regressionType]);
				break;
			case 3: //	Power: Y = b * X ^ m
				computePower(xValues, yValues);
				
				if (slopes[regressionType] == 0.0)
				{
					AppState.raiseError(R.string.MANY_NO_SOLN);
				}
				
				estimate = Math.exp(
							(CalcMath.naturalLog(value.getDoubleValue()) -
								CalcMath.naturalLog(
										intercepts[regressionType])) /
											slopes[regressionType]);
				break;
			case 4: //	Exponential: Y = b * m ^ X
				computeExponential(xValues, yValues);
				
				if (slopes[regressionType] == 1.0)
				{
					AppState.raiseError(R.string.MANY_NO_SOLN);
				}

				// X = (LN(Y) - LN(b)) / LN(m). Example: b=5, m=2, Y=40 gives LN(8)/LN(2) = 3.
				estimate =
						(CalcMath.naturalLog(value.getDoubleValue()) -
								CalcMath.naturalLog(
										intercepts[regressionType])) /
											CalcMath.naturalLog(
													slopes[regressionType]);
				break;
			case 5: //	Inverse: Y = m / X + b
				computeInverse(xValues, yValues);
				if (slopes[regressionType] == 0.0)
				{
					AppState.raiseError(R.string.MANY_NO_SOLN);
				}
				else if (Math.abs(value.getDoubleValue() -
									intercepts[regressionType]) == 0.0)
				{
					AppState.raiseError(R.string.MATH_ERROR_DIV_ZERO);
				}

				// X = m / (Y - b). Y equal to b is rejected above.
				estimate = slopes[regressionType] /
						(value.getDoubleValue() - intercepts[regressionType]);
				break;
			}
			
			ResultPair.setFromValues(2,
									new RoundedDecimal(estimate),
									new RoundedDecimal(correlations[regressionType]),
									R.string.LABEL_XEST,
									R.string.LABEL_CORRELATION);
		}
		catch (KeyException error)
		{
			AppState.raiseError(error.getCode());
		}
	}

	/* replace pair value at specified index */
	void editPair(RoundedDecimal v1, int idx1, RoundedDecimal v2, int idx2)
	{
		if (idx1 >= 0 && idx1 < xValues.size())
		{
			xValues.set(idx1, v1.getDoubleValue());
		}
		if (idx2 >= 0 && idx2 < yValues.size())
		{
			yValues.set(idx2, v2.getDoubleValue());
		}
		if (idx1 >= xValues.size() || idx2 >= yValues.size())
		{
			AppState.raiseError(R.string.EDITOR_ERROR_INPUT);
		}
	}

	/* add x/y to current regression data list */
	public void addPair(RoundedDecimal v1, RoundedDecimal v2)
	{
		++count;
		xValues.add(v1.getDoubleValue());
		yValues.add(v2.getDoubleValue());
	}

	/* get current number of regression pairs */
	int getCount()
	{
		return count;	//	returns number of data pairs
	}

	//	get X value at specified index
	RoundedDecimal getXValue(int idx)
	{
		return new RoundedDecimal(xValues.get(idx));
	}

	/* recall saved data from storage */
	public void loadData(Context context)
	{
		FileInputStream fileIn = null;

		try
		{
			fileIn = context.openFileInput(fileName);
			BufferedInputStream buffStream = new BufferedInputStream(fileIn);
			DataInputStream dataIn = new DataInputStream(buffStream);

			variableCount = dataIn.readInt();
			count = dataIn.readInt();
			for (int i = 0; i < count; ++i)
			{
				xValues.add(dataIn.readDouble());
				yValues.add(dataIn.readDouble());
			}
			dataIn.close();
			buffStream.close();
		}
		catch (Exception e)
		{
			reset();	//	catch errors while loading the file
		}
		finally
		{
			try
			{
				// Closes the file here as well, for when reading threw before the streams above
				// were closed.
				if (fileIn != null) fileIn.close();
				fileIn = null;
			}
			catch (Exception e2)
			{
			}
		}
	}
	
	//	estimate Y-hat for given X
	void estimateY(RoundedDecimal xToEstimate)
	{
		try
		{
			double estimate = 0;

			switch (regressionType)
			{
			case 0: //	Linear: Y = m * X + b
				computeLinear(xValues, yValues);
				estimate = intercepts[regressionType] +
						slopes[regressionType] * xToEstimate.getDoubleValue();
				break;
			case 1: //	Logarithmic Y: LN(Y) = m * X + LN(b)
				computeLogY(xValues, yValues);
				estimate = Math.exp(CalcMath.naturalLog(
										intercepts[regressionType]) +
						slopes[regressionType] * xToEstimate.getDoubleValue());
				break;
			case 2: //	Logarithmic X: Y = m * LN(X) + b
				computeLogX(xValues, yValues);
				estimate = intercepts[regressionType] +
							CalcMath.naturalLog(xToEstimate.getDoubleValue()) *
											slopes[regressionType];
				break;
			case 3: //	Power: Y = b * X ^ m
				computePower(xValues, yValues);
				estimate = Math.exp(
								CalcMath.naturalLog(
										intercepts[regressionType]) +
									CalcMath.naturalLog(
											xToEstimate.getDoubleValue()) *
											slopes[regressionType]);
				break;
			case 4: //	Exponential: Y = b * m ^ X
				computeExponential(xValues, yValues);
				// exp(LN(b) + LN(m)*X) = b*m^X. Example: b=5, m=2, X=3 gives 40.
				estimate = Math.exp(
								CalcMath.naturalLog(
										intercepts[regressionType]) +
									CalcMath.naturalLog(
											slopes[regressionType]) *
											xToEstimate.getDoubleValue());
				break;
			case 5: //	Inverse: Y = m / X + b
				computeInverse(xValues, yValues);
				
				if (xToEstimate.getDoubleValue() == 0.0)
				{
					AppState.raiseError(R.string.MATH_ERROR_DIV_ZERO);
				}
				estimate = slopes[regressionType] / xToEstimate.getDoubleValue() +
											intercepts[regressionType];
				break;
			}
			
			ResultPair.setFromValues(2,
									new RoundedDecimal(estimate),
									new RoundedDecimal(slopes[regressionType]),
									R.string.LABEL_YEST,
									R.string.LABEL_M);
		}
		catch (KeyException error)
		{
			AppState.raiseError(error.getCode());
		}
	}
	
	//	delete data from list by value
	//	returns true if was able to remove specified pair
	boolean removePair(RoundedDecimal v1, RoundedDecimal v2)
	{
		boolean success = false;
		double x = v1.getDoubleValue();
		double y = v2.getDoubleValue();
		
		for (int i = 0; i < xValues.size() && !success; ++i)
		{
			if (xValues.get(i) == x && yValues.get(i) == y)
			{
				xValues.remove(i);
				yValues.remove(i);
				--count;
				success = true;
			}
		}
		
		return success;
	}

	/* get Y value at specified index */
	RoundedDecimal getYValue(int idx)
	{
		return new RoundedDecimal(yValues.get(idx));
	}

	/* clear current regression data list */
	public void reset()
	{
		count = 0;
		regressionType	= 0;	//	linear regression by default
		variableCount	= 1;
		count = 0;
		xValues.clear();
		yValues.clear();
	}
	
	/**
	 * Accepts any int, but the estimate methods index six-entry arrays with it, so only 0 to 5
	 * select a model.
	 */
	void setRegressionType(int type)
	{
		regressionType = type;
	}
	
	boolean isEmpty()
	{
		return xValues.isEmpty();
	}
	
	RoundedDecimal getSize()
	{
		return new RoundedDecimal(xValues.size());
	}
	
	//  remove data pair at specified index
    void removePairAt(int idx)
    {
    	if (xValues.isEmpty())
    	{
    		AppState.raiseError(R.string.NO_DATA);
    	}
    	
    	--count;
    	xValues.remove(idx);
    	yValues.remove(idx);
    }
    
    RoundedDecimal getSumX()
    {
    	return new RoundedDecimal(sum(xValues));
    }
    
    /**
     * Inserts a (0,0) pair and shifts later pairs down. idx may equal the size to append.
     */
    void insertPairAt(int idx)
    {
		++count;
		xValues.add(idx, 0.0);
		yValues.add(idx, 0.0);
    }
    
    RoundedDecimal getSumY()
    {
    	return new RoundedDecimal(sum(yValues));
    }
    
    /**
     * Zero means turn the deviation sum into the plain sum of x*y.
     */
    RoundedDecimal getSumXY()
    {
    	return new RoundedDecimal(
    				sumCrossDeviations(xValues, yValues, 0, 0));
    }
    
    /**
     * The sum of x squared. Example: [1,2,3] gives 14.
     */
    RoundedDecimal getSumXSquared()
    {
    	return new RoundedDecimal(
    				sumCrossDeviations(xValues, xValues, 0, 0));
    }
    
    RoundedDecimal getSumYSquared()
    {
    	return new RoundedDecimal(
    				sumCrossDeviations(yValues, yValues, 0, 0));
    }
    
    int getRegressionType()
    {
    	return regressionType;
    }
    
    //	calculate and show x-mean (1 var.), or combined (x,y) means
    void showMeans()
    {
		double xMean = 0, yMean = 0;

		if (xValues.size() <= 0)
		{
			//  cannot compute mean if zero data points
			AppState.raiseError(R.string.STAT_ERROR_EMPTY);
		}
		if (getVariableCount() == 1)
		{
			//  we have a one-variable statistic
			xMean = sum(xValues) / xValues.size();
			ResultPair.setFromValues(1,
									new RoundedDecimal(xMean),
									RoundedDecimal.zero(),
									R.string.LABEL_XBAR,
									R.string.LABEL_NONE);
		}
		else
		{
			//  we have a two-variable statistic
			xMean = sum(xValues) / xValues.size();
			yMean = sum(yValues) / yValues.size();
			ResultPair.setFromValues(2,
									new RoundedDecimal(xMean),
									new RoundedDecimal(yMean),
									R.string.LABEL_XBAR,
									R.string.LABEL_YBAR);
		}
    }
    
    //	compute/show sample std. deviation in x
    void showStdDev()
    {
		double xMean, yMean;	//  the x and y means
		double sigmaSqX, sigmaSqY;	//  the sqrt of variance in X and Y

		if (xValues.size() <= 0)
		{
			//  cannot compute SD if zero data points
			AppState.raiseError(R.string.STAT_ERROR_EMPTY);
		}
		else if (xValues.size() == 1)
		{
			//  cannot compute SD if ONE data point
			AppState.raiseError(R.string.STAT_ERROR_INSUF);
		}

		if (getVariableCount() == 1)
		{
			//  we have a one-variable statistic
			xMean = sum(xValues) / xValues.size();//  get means
			sigmaSqX = sumSquaredDeviations(xValues, xMean);
			sigmaSqX = Math.sqrt(sigmaSqX / (xValues.size() - 1));  // std dev
			ResultPair.setFromValues(1,
									new RoundedDecimal(sigmaSqX),
									RoundedDecimal.zero(),
									R.string.LABEL_SX,
									R.string.LABEL_NONE);
		}
		else
		{
			//  we have a two-variable statistic
			xMean = sum(xValues) / xValues.size();
			yMean = sum(yValues) / yValues.size();  // get means
			
			//  compute sqr root of sigma squared for X and Y
			sigmaSqX = Math.sqrt(
					sumSquaredDeviations(xValues, xMean) / (xValues.size() - 1));	// get std dev
			sigmaSqY = Math.sqrt(
					sumSquaredDeviations(yValues, yMean) / (yValues.size() - 1));	// get std dev
			ResultPair.setFromValues(2,
									new RoundedDecimal(sigmaSqX),
									new RoundedDecimal(sigmaSqY),
									R.string.LABEL_SX,
									R.string.LABEL_SY);
		}
    }
    
    //	compute popn. std. deviation in x
    void showPopulationStdDev()
    {
		double xMean, yMean;	//	the x, y means
		double sigmasqX, sigmasqY;	//	the square root of variance in X and Y

		if (xValues.size() <= 0)
		{
			//	cannot compute SD if zero data points
			AppState.raiseError(R.string.STAT_ERROR_EMPTY);
		}
		if (getVariableCount() == 1)
		{
			//	we have a one-variable statistic
			xMean = sum(xValues) / xValues.size();
			sigmasqX = sumSquaredDeviations(xValues, xMean);
			sigmasqX = Math.sqrt(sigmasqX / xValues.size());	//	std dev
			ResultPair.setFromValues(1,
									new RoundedDecimal(sigmasqX),
									RoundedDecimal.zero(),
									R.string.LABEL_SIGX,
									R.string.LABEL_NONE);
		}
		else
		{
			//	we have a two-variable statistic
			xMean = sum(xValues) / xValues.size();
			yMean = sum(yValues) / yValues.size();	//	get means
			//	compute sqr root of sigma squared for X and Y
			sigmasqX = Math.sqrt(
					sumSquaredDeviations(xValues, xMean) / xValues.size());//	get std dev
			sigmasqY = Math.sqrt(
					sumSquaredDeviations(yValues, yMean) / yValues.size());//	get std dev
			ResultPair.setFromValues(2,
									new RoundedDecimal(sigmasqX),
									new RoundedDecimal(sigmasqY),
									R.string.LABEL_SIGX,
									R.string.LABEL_SIGY);
		}
    }
    
    /**
     * Refits the current model and returns its slot, which holds b rather than LN(b) for types 1,
     * 3 and 4. The default branch falls back to linear so the array index stays in range.
     */
    RoundedDecimal getIntercept()
    {
    	try
    	{
    		//	update intercept for current regression model
    		switch (regressionType)
    		{
    		case 0:	//	Linear: Y = m * X + b
		        computeLinear(xValues, yValues);
    			break;
    		case 1: //	Logarithmic Y: LN(Y) = m * X + LN(b)
    	    	computeLogY(xValues, yValues);
    			break;
    		case 2:	//	Logarithmic X: Y = m * LN(X) + b
    	    	computeLogX(xValues, yValues);
    			break;
    		case 3:	//	Power: Y = b * X ^ m
    	    	computePower(xValues, yValues);
    			break;
    		case 4:	//	Exponential: Y = b * m ^ X
    	    	computeExponential(xValues, yValues);
    			break;
    		case 5:	//	Inverse: Y = m / X + b
    	    	computeInverse(xValues, yValues);
    			break;
    		default:
    			computeLinear(xValues, yValues);
				regressionType = 0; // reset
    	    	break;
    		}
    	}
    	catch (KeyException error)
    	{
    		AppState.raiseError(error.getCode());
    	}
    	
    	return new RoundedDecimal(intercepts[regressionType]);
    }
    
    //  get weighted mean for 2 variable stats (x = items, y = weights)
    RoundedDecimal getWeightedMean()
    {
		double weightedMean = 0.0;
		double sumWeightedItems = 0.0;
		double sumWeights = 0.0;

		//	verify that data is present
		if (xValues.size() <= 0)
		{
			AppState.raiseError(R.string.STAT_ERROR_EMPTY);
		}

		//	verify correct statistics type
		if (variableCount != 2)
		{
			AppState.raiseError(R.string.STAT_ERROR_ONEVAR);
		}

		//	compute weighted mean
		for (int index = 0; index < xValues.size(); ++index)
		{
			sumWeightedItems += xValues.get(index) * yValues.get(index);
			sumWeights += yValues.get(index);
		}
		if (sumWeights == 0.0)
		{
			AppState.raiseError(R.string.MATH_ERROR_DIV_ZERO);
		}

		weightedMean = sumWeightedItems / sumWeights;

    	return new RoundedDecimal(weightedMean);
    }
}// end REGRESSION class
