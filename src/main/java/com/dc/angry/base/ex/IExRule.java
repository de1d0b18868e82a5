package com.dc.angry.base.ex;

/**
 * How errors are described and reported.
 */
public interface IExRule {

    String getStack(Throwable e);

    String getDcExString(Throwable e);

    /**
     * Describes the error like getDcExString and reports it.
     */
    String dump(Throwable e);
}
