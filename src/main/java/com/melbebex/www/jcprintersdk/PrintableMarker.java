/*
 * Empty interface with no methods; implementing it only tags a type.
 */
package com.melbebex.www.jcprintersdk;

public interface PrintableMarker {

}
