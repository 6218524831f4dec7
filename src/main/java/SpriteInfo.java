/**
 * Derives a sprite's half and full dimensions from one size value, then picks a type and an action
 * code list from actionTable by Core.mode and Core.level, and a range list from rangeTable by size
 * / 2.
 */
public class SpriteInfo
{
	public static final byte[][] actionTable = {{0, 0, 0, 0}, {2, 7}, {7}, {4}, {5}, {6, 5, 4}, {4, 5, 7}, {7}, {7}, {0}};

	public static final int[][] rangeTable = {{1, 5, 0}, {1, 10, 13}, {1, 15, 16}, {1, 9, 0}, {1, 13, 6}, {1, 4, 10}, {1, 8}, {1, 7, 14, 3}, 
		};

	public byte[] actionCodes;

	public int[] ranges;

	public int halfDepth, halfHeight, halfWidth, halfSize;

	public int fullWidth, fullSize, fullHeight;

	public int size, type;

	public SpriteInfo(int s)
	{
		size = s;
		initialize();
	}

	private void initialize()
	{
		int s2 = size / 2;

		setHalves(s2);
		setFullSizes(size);

		if (Core.mode == 1)
		{
			if (Core.level == 3) type = 5;
			else if (Core.level == 4) type = 6;
			else type = 3;

			// Levels index one row ahead, e.g. level 3 gives actionTable[4] = {5}.
			actionCodes = actionTable[Core.level + 1];
		}
		else if (Core.mode == -2)
		{
			type = 1;
			actionCodes = actionTable[actionTable.length - 1];
		}
		else
		{
			type = 3;
			actionCodes = actionTable[0];
		}
		int k = size / 2;

		// Example: size 4 gives rangeTable[2] = {1, 15, 16}; size must stay below 16 because
		// rangeTable has eight rows.
		ranges = rangeTable[k];

		fullHeight = size;
	}

	private void setHalves(int s2)
	{
		halfWidth = halfHeight = halfDepth = halfSize = s2;
	}

	private void setFullSizes(int s)
	{
		fullWidth = fullSize = s;
	}
}
