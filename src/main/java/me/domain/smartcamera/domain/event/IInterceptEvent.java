/*
 * Marker type for intercept events that must be Parcelable.
 */
package me.domain.smartcamera.domain.event;

import android.os.Parcelable;

public interface IInterceptEvent extends Parcelable{
}
