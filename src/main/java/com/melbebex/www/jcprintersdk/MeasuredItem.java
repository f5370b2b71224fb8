/*
 * FloatPoint that also carries an integer index and a float scale.
 */
package com.melbebex.www.jcprintersdk;

public final class MeasuredItem extends FloatPoint {
  public int index;

  public MeasuredItem() {
  }

  public float scale;
}
