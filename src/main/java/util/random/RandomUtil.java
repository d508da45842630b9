package util.random;

public final class RandomUtil
{
	/**
	 * Maps the whole range of int onto 0 to max - 1 in order, each result taking an equal share of
	 * the range to within one, so a uniform int gives a uniform result without a modulo's bias.
	 */
	public static int scale(int value, int max)
	{
		return (int) (((long) value - Integer.MIN_VALUE) * max >>> 32);
	}
}
