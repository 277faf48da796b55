/*
 * Abstract Callable base whose subclasses read their call parameters from the public values array.
 */
package unnamed;

import java.util.concurrent.Callable;

public abstract class ArgsCallable<Params, Result> implements Callable<Result>
{
	public Params[] values;
}
