/*
 * Helpers that transform an ITask's result through Tasker: they pair the result with a fixed value
 * in either order, or replace it outright. combineInTaskMap wraps a task-producing function so the
 * task's result is paired with the input that produced it, with the result first and the input
 * second.
 */
package com.dc.angry.utils;

import com.dc.angry.base.arch.func.Func1;
import com.dc.angry.base.arch.tuple.Tuple2;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;

public class TaskUtil {

    public static <T0, T1> ITask<Tuple2<T0, T1>> combine(ITask<T0> task, T1 that) {

        return Tasker.from(task).map(result -> new Tuple2<>(result, that)).toTask();
    }

    public static <T0, T1> ITask<Tuple2<T1, T0>> combineWithReverse(ITask<T0> task, T1 that) {

        return Tasker.from(task).map(result -> (new Tuple2<>(that, result))).toTask();
    }

    public static <T0, T1> Func1<ITask<Tuple2<T1, T0>>, T0> combineInTaskMap(Func1<ITask<T1>, T0> mapFunc) {

        return input -> combine(mapFunc.call(input), input);
    }

    public static <T0, T1> ITask<T1> replace(ITask<T0> task, T1 that) {

        return Tasker.from(task).map(result -> that).toTask();
    }
}
