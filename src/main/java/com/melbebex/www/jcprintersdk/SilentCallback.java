/*
 * Implements ViewHelper.Callback with an empty body and no members of its own.
 */
package com.melbebex.www.jcprintersdk;

import com.dothantech.view.ViewHelper;

public final class SilentCallback implements ViewHelper.Callback {}
