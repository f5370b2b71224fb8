package com.melbebex.www.jcprintersdk;

import java.util.ArrayList;

/**
 * Holds no fields, so an instance carries no state.
 */
public class EmptyListFactory {
  public EmptyListFactory() {
    // The list is created and not kept.
    new ArrayList<>();
  }
}
