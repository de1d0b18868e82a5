/*
 * Checks the Tasker chain builder by awaiting chains with a Result that records every success
 * value and every error in the order they arrive. The run helper subscribes once and returns that
 * list, so each test asserts both what arrived and how many times. The tests cover value steps
 * (map, taskMap, hookMap) and conversion through toTask and from. They also cover error skipping
 * and replacement with doOnError, repeated runs with retryWhen, and the one-answer rule of
 * hookMap's await. Outcomes are read as soon as await returns, so every chain tested here must
 * answer before then.
 */
package com.dc.angry.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskerTest {

    /** Records the outcome of a chain. */
    static class Result<T> implements IAwait<T> {
        /**
         * Successes and errors go into one list, so a chain that answered twice shows up as a
         * second entry instead of overwriting the first.
         */
        final List<Object> outcomes = new ArrayList<>();

        @Override
        public void onSuccess(T t) {
            outcomes.add(t);
        }

        @Override
        public void onError(Throwable e) {
            outcomes.add(e);
        }
    }

    /**
     * The outcomes are read right after await returns, so only answers given during await are
     * seen; a chain that answered later would give an empty list.
     */
    private static <T> List<Object> run(Tasker<T> tasker) {
        Result<T> result = new Result<>();
        tasker.await(result);
        return result.outcomes;
    }

    @Test
    public void valuesFlowThroughMapTaskMapAndHookMapOnEachAwait() {
        AtomicInteger runs = new AtomicInteger();
        // just with a supplier calls it again on each await. The first run gives 1*10+1, so "v11".
        // The second, through toTask and from, gives 2*10+1, so "v21". runs ends at 2, which shows
        // nothing is cached between awaits.
        Tasker<String> chain = Tasker.just(() -> runs.incrementAndGet())
                .map(n -> n * 10)
                .taskMap(n -> Tasker.success(n + 1))
                .<String>hookMap((n, await) -> await.onSuccess("v" + n));

        assertEquals(List.of("v11"), run(chain));
        assertEquals(List.of("v21"), run(Tasker.from(chain.toTask())));
        assertEquals(2, runs.get());
        // An empty Tasker still runs map, passing null, and the mapped 1 is what arrives.
        assertEquals(1, run(Tasker.<String>empty().map(s -> { assertNull(s); return 1; })).get(0));
    }

    @Test
    public void errorSkipsStepsUntilDoOnErrorReplacesIt() {
        IllegalStateException boom = new IllegalStateException("boom");
        List<String> seen = new ArrayList<>();
        // The throwing map becomes the chain's error, and the next map is skipped, so seen never
        // gets "map". doOnError receives the thrown exception and switches the chain to its
        // replacement success 7.
        Tasker<Integer> chain = Tasker.just(1)
                .<Integer>map(n -> { throw boom; })
                .map(n -> { seen.add("map"); return n; })
                .doOnError(e -> { seen.add(e.getMessage()); return Tasker.success(7); });

        assertEquals(List.of(7), run(chain));
        assertEquals(List.of("boom"), seen);
    }

    @Test
    public void typedDoOnErrorHandlesOnlyItsTypeAndHandlerErrorsPassOn() {
        IllegalArgumentException other = new IllegalArgumentException();
        // A doOnError bound to IllegalStateException lets an IllegalArgumentException through as
        // the very same instance.
        List<Object> passed = run(Tasker.<Integer>from(Tasker.error(other))
                .doOnError(IllegalStateException.class, e -> Tasker.success(1)));
        assertSame(other, passed.get(0));

        RuntimeException replaced = new RuntimeException("replaced");
        // When the typed handler itself returns an error task, that new error replaces the
        // original.
        List<Object> failed = run(Tasker.<Integer>from(Tasker.error(new IllegalStateException()))
                .doOnError(IllegalStateException.class, e -> Tasker.error(replaced)));
        assertSame(replaced, failed.get(0));
    }

    @Test
    public void retryWhenRunsAgainUntilTheDecisionFails() {
        AtomicInteger attempts = new AtomicInteger();
        List<Integer> counts = new ArrayList<>();
        RuntimeException last = new RuntimeException("last");
        // The supplier throws on attempts 1 and 2 and returns 3 on attempt 3. The decision is
        // asked with counts 0 and then 1, and each success answer means run again.
        Tasker<Integer> chain = Tasker.just(() -> {
            if (attempts.incrementAndGet() < 3) throw new RuntimeException("again");
            return attempts.get();
        }).retryWhen((e, count) -> {
            counts.add(count);
            return Tasker.success(null);
        });
        assertEquals(List.of(3), run(chain));
        assertEquals(List.of(0, 1), counts);

        // This source always fails. At count 0 the decision answers success, so the source runs
        // again. At count 1 it answers error(last), and that error ends the chain instead of the
        // source's own error.
        List<Object> gaveUp = run(Tasker.<Integer>from(Tasker.error(new RuntimeException()))
                .retryWhen((e, count) -> count > 0 ? Tasker.error(last) : Tasker.success(null)));
        assertSame(last, gaveUp.get(0));
    }

    @Test
    public void hookMapAnswersOnceAndThrowBeforeAnsweringIsTheError() {
        // After the first onSuccess, the later onError and onSuccess calls are dropped, so only 1
        // is recorded.
        List<Object> once = run(Tasker.just(1).<Integer>hookMap((n, await) -> {
            await.onSuccess(n);
            await.onError(new RuntimeException());
            await.onSuccess(2);
        }));
        assertEquals(List.of(1), once);

        RuntimeException thrown = new RuntimeException();
        // Throwing from the hook before it has answered turns the thrown exception into the
        // chain's only outcome.
        List<Object> failed = run(Tasker.just(1).<Integer>hookMap((n, await) -> { throw thrown; }));
        assertEquals(List.of(thrown), failed);
    }
}
