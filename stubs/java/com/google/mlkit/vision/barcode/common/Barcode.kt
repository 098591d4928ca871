// Stand-in for ML Kit's Barcode (Android-native library): the text of a code decoded by ZXing.
package com.google.mlkit.vision.barcode.common

class Barcode internal constructor(val displayValue: String?)
