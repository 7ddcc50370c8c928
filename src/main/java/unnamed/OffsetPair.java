package unnamed;

/**
 * Both offsets start at 0, and the constructor does not read the font it is given.
 */
final class OffsetPair
	{
		int offsetX;
		int offsetY;
		OffsetPair(Object font)
		{
		}
	}
