/*
 * Log storage settings for one folder, each but the folder path having a default.
 */
package com.lanrilor.log

data class Schema(

    val folderPath: String,

    val appendActive: Boolean = true,

    val batchSize: Int = 512000,

    val bufferSize: Int = 32768,

    val expirationTime: Long = 259200000L,

    val maxFileCount: Int = 10
)
