/*
 * Declares an empty class with no fields or methods.
 */
package com.tormevex.app.client.modules;

public class PhotoPickerView {
}
