package com.raltalor.purple.android.ui.web.state

/** Params of _state.getState: {"key": "somekey"}. */
data class GetStateParams(val key: String? = null)

/** Params of _state.setState: {"key": "somekey", "value": "somevalue"}; a null value removes the key. */
data class SetStateParams(val key: String? = null, val value: String? = null)

/** Result of _state.getState; value is null when nothing is stored under the key. */
data class StateResult(val key: String, val value: String?)
