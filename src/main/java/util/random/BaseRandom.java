/*
 * Subclasses supply raw int and long draws plus two bounded int draws.
 */
package util.random;

/**
 * 伪随机源的四个调用
 */
public abstract class BaseRandom
{
	public abstract int nextIntScaled(int max);

	public abstract int nextInt();

	public abstract int nextIntBounded(int bound);

	public abstract long nextLong();
}
