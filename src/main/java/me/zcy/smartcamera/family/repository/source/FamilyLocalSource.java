/*
 * Declares a source class with no fields or methods.
 */
package me.zcy.smartcamera.family.repository.source;

public class FamilyLocalSource {
}
