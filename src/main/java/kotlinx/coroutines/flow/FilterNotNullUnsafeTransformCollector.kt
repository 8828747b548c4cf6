package kotlinx.coroutines.flow

internal class FilterNotNullUnsafeTransformCollector(
    private val collector: FlowCollector<Any>,private val classId : Int
) : FlowCollector<Any?> {

    /**
     * Every classId takes the same branch, so nulls are always dropped and non-null values pass
     * through unchanged.
     */
    override suspend fun emit(value: Any?) {
        when(classId){
            else -> {
                // Null values are dropped before reaching the downstream collector.
                if (value != null) collector.emit(value)
            }
        }

    }
}
