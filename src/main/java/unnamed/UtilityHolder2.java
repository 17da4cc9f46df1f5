/*
 * Final class with only a private constructor, so it cannot be created or extended.
 */
package unnamed;

public final class UtilityHolder2
{

	private UtilityHolder2()
	{
	}

}
