/*
 * Converts between Android Bundles and maps: toMap flattens every entry to its string form, and
 * toBundle writes typed map entries into a Bundle. The companion's two functions share no state.
 */
package net.bramevia.compaan.portal.util

import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable

import java.io.Serializable

class BundleUtil {

    companion object {

        fun toMap(bundle: Bundle): Map<String, String> {

            val map = HashMap<String, String>()
            for (key in bundle.keySet()) {
                // The string template turns each value into text, so a null value becomes "null"
                // and nested values keep only their toString form.
                map[key] = "${bundle.get(key)}"
            }
            return map

        }

        /**
         * Entries go into the given bundle (or a new one), which is returned, so callers can merge
         * into an existing bundle.
         */
        fun <V> toBundle(map: Map<String, V>, bundle: Bundle = Bundle()): Bundle {

            map.forEach {
                // Branch order decides the put: a Bundle is Parcelable and a String is a
                // CharSequence, so those earlier branches win. A boxed Int has no branch and falls
                // through to putSerializable. A null value throws, leaving entries already written
                // in the bundle.
                when (val value = it.value) {
                    is IBinder -> bundle.putBinder(it.key, value)
                    is Bundle -> bundle.putBundle(it.key, value)
                    is Byte -> bundle.putByte(it.key, value)
                    is ByteArray -> bundle.putByteArray(it.key, value)
                    is Char -> bundle.putChar(it.key, value)
                    is CharArray -> bundle.putCharArray(it.key, value)
                    is CharSequence -> bundle.putCharSequence(it.key, value)
                    is Float -> bundle.putFloat(it.key, value)
                    is FloatArray -> bundle.putFloatArray(it.key, value)
                    is Parcelable -> bundle.putParcelable(it.key, value)
                    is Serializable -> bundle.putSerializable(it.key, value)
                    else -> throw IllegalArgumentException("$value is of a type that is not currently supported")
                }
            }

            return bundle

        }
    }


 }
