/*
 * Holds four optional media cache limits, sizes as ULong and times as Duration.
 */
package uniffi.matrix_sdk_base

import java.time.Duration

data class MediaRetentionPolicy (
    val `maxCacheSize`: ULong?, 
    val `maxFileSize`: ULong?, 
    val `lastAccessExpiry`: Duration?, 
    val `cleanupFrequency`: Duration?
)
