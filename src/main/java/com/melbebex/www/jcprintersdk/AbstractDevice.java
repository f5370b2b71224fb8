/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.melbebex.www.jcprintersdk;

public abstract class AbstractDevice {
}
