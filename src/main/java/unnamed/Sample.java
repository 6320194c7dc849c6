package unnamed;

/**
 * Holds a count and a double value, both starting at zero.
 */
final class Sample
{
	int count;
	double value;

}  // end class Sample
