package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

// The block has no operator to collect with, so running it always fails.
internal val collectWithContextUndispatched: suspend (FlowCollector<*>) -> Unit = {
    throw NullPointerException()
}
