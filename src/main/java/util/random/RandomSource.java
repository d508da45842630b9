/*
 * Adapts a java.util.Random supplied by each subclass to BaseRandom, forwarding every call to
 * getRandom(); nextIntScaled passes a full-range int to RandomUtil.scale.
 */
package util.random;

import java.util.Random;

/**
 * 继承此抽象类来实现伪随机源
 */
public abstract class RandomSource extends BaseRandom
{
	@Override
	public int nextIntScaled(int max)
	{
		return RandomUtil.scale(getRandom().nextInt(), max);
	}

	@Override
	public int nextInt()
	{
		return getRandom().nextInt();
	}

	@Override
	public int nextIntBounded(int bound)
	{
		return getRandom().nextInt(bound);
	}

	@Override
	public long nextLong()
	{
		return getRandom().nextLong();
	}

	public abstract Random getRandom();
}
