package delegates

import kotlin.reflect.KProperty

/**
 * thisRef is ignored, so one instance holds a single value shared by every property delegated to
 * it.
 */
abstract class ObservableProperty<V>(initialValue: V) : ReadWriteProperty<Any?, V> {

	private var value: V = initialValue

	/**
	 * The old value is read before anything is stored, so both hooks see the value that was
	 * current before this write.
	 */
	override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
		val oldValue = this.value
		// beforeChange may veto the new value
		if (!beforeChange(property, oldValue, value)) {
			return
		}
		this.value = value
		afterChange(property, oldValue, value)
	}

	override fun getValue(thisRef: Any?, property: KProperty<*>): V {
		return value
	}

	/** Called after a new value has been stored. */
	protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {
	}

	/** Called before a new value is stored; returning false keeps the old value. */
	protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean {
		return true
	}
}
