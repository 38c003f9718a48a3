/*
 * Empty abstract type with no fields or methods, so it adds no behavior.
 */
package com.amap.location.signal.impl.base;

public abstract class SignalBaseSix {
}
