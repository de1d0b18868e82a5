package com.dc.angry.base.task.api;

/**
 * Handed to a waiter when it subscribes to a task.
 */
public interface IDisposable {
}
