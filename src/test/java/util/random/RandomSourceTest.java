/*
 * Checks that RandomSource's bounded draws come from the Random its subclass returns and stay in
 * range, and pins RandomUtil.scale at four points.
 */
package util.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class RandomSourceTest
{
	@Test
	public void answersBelowTheBoundsFromTheSubclassRandom()
	{
		Random random = new Random(42);
		RandomSource source = new RandomSource()
		{
			@Override
			public Random getRandom()
			{
				return random;
			}
		};
		// With the same seed and the same calls in the same order, mirror yields exactly the
		// values that source draws.
		Random mirror = new Random(42);
		for (int i = 0; i < 1000; i++)
		{
			int scaled = source.nextIntScaled(6);
			int bounded = source.nextIntBounded(6);
			assertTrue(scaled >= 0 && scaled < 6);
			assertTrue(bounded >= 0 && bounded < 6);
			assertEquals(RandomUtil.scale(mirror.nextInt(), 6), scaled);
			assertEquals(mirror.nextInt(6), bounded);
		}
	}

	@Test
	public void scaleMapsTheEndsAndTheMiddleOfTheIntRange()
	{
		assertEquals(0, RandomUtil.scale(Integer.MIN_VALUE, 10));
		// -1 maps to (2^31 - 1) * 10 >>> 32, which is 4.99… and truncates to 4; 0 maps to 2^31 *
		// 10 / 2^32, which is exactly 5.
		assertEquals(4, RandomUtil.scale(-1, 10));
		assertEquals(5, RandomUtil.scale(0, 10));
		assertEquals(9, RandomUtil.scale(Integer.MAX_VALUE, 10));
	}
}
