/*
 * Declares the get and set operator pair that property delegation calls.
 */
package delegates

import kotlin.reflect.KProperty

interface ReadWriteProperty<T, V> {

	operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
	operator fun getValue(thisRef: T, property: KProperty<*>): V
}
