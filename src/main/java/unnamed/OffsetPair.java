package unnamed;

/**
 * Row and column start at 0, and the constructor does not read the font it is given.
 */
final class OffsetPair
	{
		int row;
		int column;
		OffsetPair(Object font)
		{
		}
	}
