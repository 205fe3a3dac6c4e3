/*
 * Contract for objects that produce a service instance of type T.
 */
package com.melriza.logistics.common;

public interface IBuilder<T> {
    T createRetrofitService();
}
